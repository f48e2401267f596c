package com.unionpay.ui;

/**
 * 字符串密码掩码
 */
final class MaskedCharSequence implements CharSequence {

	private CharSequence source;
	final MaskedPasswordTransformation owner;

	public MaskedCharSequence(MaskedPasswordTransformation owner, CharSequence source) {
		this.owner = owner;
		this.source = source;
	}

	// every position shows the first character of the mask string
	@Override
	public final char charAt(int index) {
		// Every position shows the mask's first character, whatever the index.
		return owner.password.charAt(0);
	}

	@Override
	public final int length() {
		return source.length();
	}

	@Override
	public final CharSequence subSequence(int start, int end) {
		// Returns the source text unmasked, unlike charAt.
		return source.subSequence(start, end);
	}
}
