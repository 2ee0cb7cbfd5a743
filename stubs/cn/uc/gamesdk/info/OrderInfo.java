// Stand-in for the UC game SDK (a sign-in and payment service, not rebuilt here).
package cn.uc.gamesdk.info;

// The order of a paid payment.
public class OrderInfo {
	private final PaymentInfo payment;

	public OrderInfo(PaymentInfo payment) {
		this.payment = payment;
	}
}
