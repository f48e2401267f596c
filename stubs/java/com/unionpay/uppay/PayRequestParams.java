/*
 * Stand-in for the pay plug-in's order parameters (com.unionpay.uppay.PayRequestParams): the
 * order's values by name ("aid", "amt", "mode").
 */
package com.unionpay.uppay;

import java.util.HashMap;

public class PayRequestParams extends HashMap<String, String> {
}
