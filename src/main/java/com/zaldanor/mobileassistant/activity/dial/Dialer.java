/*
 * Turns taps on a keypad of digit, star and sharp keys into edits of the number shown in a
 * TextView, and places a call with it. setupListenerFor wires the activity's views: character keys
 * append through onClick, the back key removes one character on click or all of them on long
 * click, and the dial key calls. The view's text is the only stored number, and each edit sets it
 * before notifying the optional listener.
 */
package com.zaldanor.mobileassistant.activity.dial;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.TextView;

import com.zaldanor.mobileassistant.R;
import com.zaldanor.mobileassistant.phone.PhoneUtils;

import java.util.HashMap;
import java.util.Map;

public class Dialer implements OnClickListener {

    private static final String TAG = "Dialer";

    private TextView numberView;

    private Context context;

    public Dialer(Context context, TextView numberView) {
        this.numberView = numberView;
        this.context = context;

        // Filling the map here works even though it is declared below, because field initializers
        // run before the constructor body.
        idToChar.put(R.id.dial_0, '0');
        idToChar.put(R.id.dial_1, '1');
        idToChar.put(R.id.dial_2, '2');
        idToChar.put(R.id.dial_3, '3');
        idToChar.put(R.id.dial_4, '4');
        idToChar.put(R.id.dial_5, '5');
        idToChar.put(R.id.dial_6, '6');
        idToChar.put(R.id.dial_7, '7');
        idToChar.put(R.id.dial_8, '8');
        idToChar.put(R.id.dial_9, '9');
        idToChar.put(R.id.dial_star, '*');
        idToChar.put(R.id.dial_sharp, '#');
    }

    /**
     * Its key set is also the list of views that setupListenerFor registers this object on.
     */
    private Map<Integer, Character> idToChar = new HashMap<Integer, Character>();

    private OnDialerNumberChangeListener onNumberChangedListener;

    public void setOnNumberChangedListener(OnDialerNumberChangeListener listener) {
        this.onNumberChangedListener = listener;
    }

    protected void popCharacter() {
        CharSequence oldValue = numberView.getText();
        if (!TextUtils.isEmpty(oldValue)) {
            Log.v(TAG, "pop character " + oldValue.charAt(oldValue.length() - 1));
            // Drops the last character, e.g. "123" becomes "12"; empty text is left alone and the
            // listener is not told.
            CharSequence newNumber = oldValue.subSequence(0, oldValue.length() - 1);
            numberView.setText(newNumber);
            triggerNumberChanged(newNumber);
        }
    }

    private void triggerNumberChanged(CharSequence newNumber) {
        if (onNumberChangedListener != null) {
            onNumberChangedListener.numberChanged(newNumber);
        }
    }

    protected void pushCharacter(Character character) {
        Log.v(TAG, "push value " + character.toString());
        CharSequence oldValue = numberView.getText();
        // Plain concatenation, e.g. "12" plus '3' gives "123"; length and content are not checked.
        String newNumber = oldValue + character.toString();
        numberView.setText(newNumber);
        triggerNumberChanged(newNumber);
    }

    @Override
    public void onClick(View v) {
        pushCharacter(idToChar.get(v.getId()));
    }

    /**
     * Call after the activity's layout is set: findViewById returns null for ids it cannot find,
     * and each view is used without a check.
     */
    public void setupListenerFor(Activity activity) {
        for (Integer id : idToChar.keySet()) {
            activity.findViewById(id).setOnClickListener(this);
        }

        View back = activity.findViewById(R.id.dial_back);
        back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popCharacter();
            }
        });
        back.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                numberView.setText("");
                triggerNumberChanged("");
                // Returning true consumes the long press, so the click handler does not also
                // remove a character.
                return true;
            }
        });

        activity.findViewById(R.id.dial).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                call();
            }
        });
    }

    protected void call() {
        CharSequence number = numberView.getText();
        // Empty text places no call.
        if (!TextUtils.isEmpty(number)) {
            PhoneUtils.call(context, number);
        }
    }

    public CharSequence getNumber() {
        return numberView.getText();
    }

    public interface OnDialerNumberChangeListener {

        public void numberChanged(CharSequence newNumber);
    }
}
