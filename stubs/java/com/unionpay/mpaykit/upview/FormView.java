/*
 * Stand-in for the pay plug-in SDK's form view: one input per field of the form's JSON ("name",
 * "type", "placeholder", "value", "readonly"). A field of type "sms" has a button that asks for the
 * code (the check of the other fields goes to the listener) and, once it is sent, counts down the
 * config's "sms_interval" seconds (60 by default) before it can ask again.
 */
package com.unionpay.mpaykit.upview;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class FormView extends LinearLayout implements TextWatcher {
    private final JSONObject config;
    private final FormListener listener;
    private final List<EditText> inputs = new ArrayList<EditText>();
    private JSONArray fields;
    private Button smsButton;

    public FormView(Context context, JSONArray fields, JSONObject config, FormListener listener) {
        super(context);
        setOrientation(VERTICAL);
        this.config = config;
        this.listener = listener;
        setFields(fields);
    }

    public void setFields(JSONArray fields) {
        removeAllViews();
        inputs.clear();
        this.fields = fields;
        for (int i = 0; i < fields.length(); i++) {
            JSONObject field = fields.optJSONObject(i);
            EditText input = new EditText(getContext());
            input.setHint(field.optString("placeholder"));
            input.setText(field.optString("value"));
            input.setEnabled(!field.optBoolean("readonly"));
            input.addTextChangedListener(this);
            inputs.add(input);
            if (!"sms".equals(field.optString("type"))) {
                addView(input);
                continue;
            }
            LinearLayout row = new LinearLayout(getContext());
            row.addView(input, new LayoutParams(0, -2, 1.0f));
            smsButton = new Button(getContext());
            smsButton.setText("Send");
            smsButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onSendResult(validate(false));
                }
            });
            row.addView(smsButton);
            addView(row);
        }
    }

    /** No field left empty. */
    public boolean isComplete() {
        return validate(true).isValid();
    }

    public ValidationResult validate() {
        return validate(true);
    }

    /** The first empty field's placeholder, or the values by name as a JSON text. */
    private ValidationResult validate(boolean withSms) {
        JSONObject values = new JSONObject();
        for (int i = 0; i < inputs.size(); i++) {
            JSONObject field = fields.optJSONObject(i);
            String value = inputs.get(i).getText().toString().trim();
            if (value.length() == 0 && (withSms || !"sms".equals(field.optString("type")))) {
                return new ValidationResult(false, field.optString("placeholder"));
            }
            try {
                values.put(field.optString("name"), value);
            } catch (JSONException e) {
                return new ValidationResult(false, field.optString("placeholder"));
            }
        }
        return new ValidationResult(true, values.toString());
    }

    /** True when the keyboard was shown and is now hidden. */
    public boolean hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm.hideSoftInputFromWindow(getWindowToken(), 0);
    }

    public void startTimer() {
        if (smsButton == null) {
            return;
        }
        smsButton.setEnabled(false);
        int seconds = config == null ? 60 : config.optInt("sms_interval", 60);
        new CountDownTimer(seconds * 1000L, 1000L) {
            @Override
            public void onTick(long left) {
                smsButton.setText(String.valueOf(left / 1000));
            }

            @Override
            public void onFinish() {
                smsButton.setText("Send");
                smsButton.setEnabled(true);
            }
        }.start();
    }

    @Override
    public void afterTextChanged(Editable s) {
        listener.onTextChanged(s.toString());
        listener.setButtonEnabled(!isComplete());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
