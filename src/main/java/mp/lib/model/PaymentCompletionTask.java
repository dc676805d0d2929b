/*
 * Finishes one payment on a worker thread. If the billing status is neither success (2) nor fail
 * (3), it first blocks on the processor's callback waiter. When message status and billing status
 * are both 1, broadcast is disabled and opt-in status is 0, the billing status is forced to 3. The
 * payment is then removed from the shared pending collection, finished and reported to the
 * listener.
 */
package mp.lib.model;

import mp.MpUtils;
import mp.lib.Logger;

class PaymentCompletionTask implements Runnable {
	final PaymentProcessor processor;
	final Payment payment;

	PaymentCompletionTask(PaymentProcessor processor, Payment payment) {
		this.processor = processor;
		this.payment = payment;
	}

	@Override
	public void run() {
		try {
			boolean success = payment.getBillingStatus() == 2;
			boolean fail = payment.getBillingStatus() == 3;
			
			/*
			 * Wait for callbacks if payment status is not success/failure.
			 */
			if(!fail && !success) {
				try {
					// An interruption or other exception here is only logged, so completion goes
					// on with whatever status the payment holds.
					processor.callbackWaiter.waitForCallbacks();
				} catch(Exception e) {
					Logger.verbose.log("Waiting thread was interrupted.", e);
				}
			}
			
			if (payment.getMessageStatus() == 1
					&& payment.getBillingStatus() == 1) {
				if (!MpUtils.isPaymentBroadcastEnabled(processor.context)
						&& processor.appParams.getOptinStatus() == 0) {
					Logger.warn("Double optin message was not sent, payment status overridden to MESSAGE_STATUS_FAILED");
					// 3 is the value treated as fail above, so the listener receives a failed
					// payment.
					payment.setBillingStatus(3);
				}
			} else if (payment.getMessageStatus() == 3) {
				Logger.verbose.log("Double optin message was optional, and there was no opt-in message sent");
			}
			
			// Removal happens under the collection's own lock, matching other code that
			// synchronizes on it.
			synchronized(PaymentProcessor.pendingPayments) {
				PaymentProcessor.pendingPayments.remove(payment);
			}
			processor.finishPayment(payment, processor.appParams);
			if(processor.paymentListener != null)
				processor.paymentListener.onPaymentFinished(payment);
			Logger.verbose.log("Payment completed with billingstatus: "
					+ payment.getBillingStatus());
			Logger.verbose.log("Time taken: " + (System.currentTimeMillis() - payment.getStartTime()) + "ms");
		} catch (Exception e) {
			// The listener is still notified when finishing throws, so the failure is reported to
			// it.
			if(processor.paymentListener != null)
				processor.paymentListener.onPaymentFinished(payment);
			// An InterruptedException ends the task without an error log.
			if (!(e instanceof InterruptedException)) {
				Logger.error(e);
			}
		}
	}
}
