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
		// Returns the masked text, like charAt.
		char[] buf = new char[end - start];
		for (int i = 0; i < buf.length; i++) {
			buf[i] = charAt(start + i);
		}
		return new String(buf);
	}
}
