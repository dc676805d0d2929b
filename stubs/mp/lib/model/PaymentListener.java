package mp.lib.model;

/** Stand-in for the billing SDK's listener, told when a payment is finished. */
public interface PaymentListener {
	void onPaymentFinished(Payment payment);
}
