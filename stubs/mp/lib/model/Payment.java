package mp.lib.model;

/**
 * Stand-in for the billing SDK's payment. Nothing bills here: a new payment is pending (1) and
 * only a caller's setBillingStatus makes it billed (2) or failed (3). Message status 1: an
 * opt-in message was needed; 3: it was optional and none was sent.
 */
public class Payment {
	private final int messageStatus;
	private final long startTime = System.currentTimeMillis();
	private int billingStatus = 1;

	public Payment(int messageStatus) {
		this.messageStatus = messageStatus;
	}

	public int getBillingStatus() {
		return billingStatus;
	}

	public void setBillingStatus(int billingStatus) {
		this.billingStatus = billingStatus;
	}

	public int getMessageStatus() {
		return messageStatus;
	}

	public long getStartTime() {
		return startTime;
	}
}
