/*
 * Runtime-retained field annotation carrying one UPNetworkRequest.Encrypt value, readable from
 * each annotated field through reflection.
 */
package com.unionpay.gson;

import com.unionpay.network.UPNetworkRequest.Encrypt;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(value = ElementType.FIELD)
@Retention(value = RetentionPolicy.RUNTIME)
public @interface EncryptField {

	Encrypt encrypt();
}
