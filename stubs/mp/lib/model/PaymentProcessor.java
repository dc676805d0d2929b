package mp.lib.model;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

import mp.lib.Logger;

/**
 * Stand-in for the billing SDK's payment processor: process puts a payment into the pending set
 * and finishes it with a PaymentCompletionTask on its own thread.
 */
public class PaymentProcessor {
	static final Set<Payment> pendingPayments = new HashSet<Payment>();

	final Context context;
	final AppParams appParams;
	final PaymentListener paymentListener;
	final CallbackWaiter callbackWaiter = new CallbackWaiter();

	public PaymentProcessor(Context context, AppParams appParams, PaymentListener paymentListener) {
		this.context = context;
		this.appParams = appParams;
		this.paymentListener = paymentListener;
	}

	public void process(Payment payment) {
		synchronized(pendingPayments) {
			pendingPayments.add(payment);
		}
		new Thread(new PaymentCompletionTask(this, payment)).start();
	}

	void finishPayment(Payment payment, AppParams params) {
		Logger.verbose.log("Payment finished with billing status " + payment.getBillingStatus()
				+ ", opt-in status " + params.getOptinStatus());
	}
}
