package mp.lib.model;

/** Stand-in for the billing SDK's application parameters: the user's opt-in status. */
public class AppParams {
	private final int optinStatus;

	public AppParams(int optinStatus) {
		this.optinStatus = optinStatus;
	}

	public int getOptinStatus() {
		return optinStatus;
	}
}
