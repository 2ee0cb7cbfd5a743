// Stand-in for the UC game SDK (a sign-in and payment service, not rebuilt here).
package cn.uc.gamesdk;

public class UCFloatButtonCreateException extends Exception {
}
