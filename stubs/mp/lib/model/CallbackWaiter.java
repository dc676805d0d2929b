package mp.lib.model;

/** Stand-in for the billing SDK's wait for billing callbacks: none come here, so it returns. */
public class CallbackWaiter {
	public void waitForCallbacks() throws InterruptedException {
	}
}
