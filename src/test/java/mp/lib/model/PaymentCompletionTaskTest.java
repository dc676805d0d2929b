/*
 * Tests the payment completion task through the PaymentProcessor stub, which adds the payment to a
 * shared pending set and finishes it on its own thread. finish then waits for the listener's
 * callback and checks the outcome. There are three cases: a billed payment stays billed, a pending
 * one with opt-in status 0 fails, and the listener still hears of the payment when finishPayment
 * throws.
 */
package mp.lib.model;

import static org.junit.Assert.*;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PaymentCompletionTaskTest {
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * The listener puts each finished payment here. A capacity of 1 fits one expected callback per
	 * test.
	 */
	private final BlockingQueue<Payment> finished = new ArrayBlockingQueue<Payment>(1);

	private Payment finish(PaymentProcessor processor, Payment payment) throws InterruptedException {
		processor.process(payment);
		// poll returns null after 10 s without a callback, and then assertSame fails.
		Payment heard = finished.poll(10, TimeUnit.SECONDS);
		assertSame(payment, heard);
		// pendingPayments is package-private, which the test can read because it is in the same
		// package.
		assertFalse(PaymentProcessor.pendingPayments.contains(payment));
		return heard;
	}

	@Test
	public void billedPaymentIsFinishedAsBilled() throws Exception {
		Payment payment = new Payment(3);
		payment.setBillingStatus(2);
		assertEquals(2, finish(new PaymentProcessor(context, new AppParams(1), finished::add), payment).getBillingStatus());
	}

	@Test
	public void pendingPaymentWithoutNeededOptinFails() throws Exception {
		// Opt-in status 0 with message status 1 should end as 3, failed.
		assertEquals(3, finish(new PaymentProcessor(context, new AppParams(0), finished::add), new Payment(1)).getBillingStatus());
	}

	@Test
	public void listenerHearsOfThePaymentWhenFinishingThrows() throws Exception {
		// finishPayment is package-private, so this anonymous subclass in the same package can
		// make it throw.
		PaymentProcessor processor = new PaymentProcessor(context, new AppParams(1), finished::add) {
			@Override
			void finishPayment(Payment payment, AppParams params) {
				throw new IllegalStateException("finishing failed");
			}
		};
		finish(processor, new Payment(3));
	}
}
