/*
 * Calculator-faced keypad for entering a numeric password, reporting digit, clear, delete and
 * percent presses to a SetCalculatorKeyListener. onFinishInflate looks up the digit, operator,
 * clear, delete, equals and percent keys by id, makes this view their click handler and sizes
 * direct TextView children. onClick parses a digit key's label into an int for onDigit and
 * forwards clear, delete and percent to their callbacks. The operator and equals keys get a short
 * toast instead of any input. There is no long-press handling.
 */
package apm.rio.photomaster.widget.password;

import app.util.ToastUtils;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import apm.rio.photomaster.R;

public class SetCalculatorView extends LinearLayout implements View.OnClickListener {

    public long vibrateDuration=100;
    /**
     * Text size in sp, applied only during onFinishInflate.
     */
    public float textSize=36;


    public SetCalculatorView(Context context) {
        super(context);
    }

    public SetCalculatorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SetCalculatorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Only digits and three control keys reach the host; there is no text input or equals callback
     * here.
     */
    public interface SetCalculatorKeyListener {
        void onClear();
        void onDelete();
        void onPercent();
        void onDigit(int dig);
    }

    public SetCalculatorKeyListener getOnKeyboardClick() {
        return keyboardListener;
    }

    /**
     * While null, digits, clear, delete and percent presses are dropped, but the toast branches
     * still run.
     */
    public SetCalculatorKeyListener keyboardListener;


    @Override
    public void onClick(View v) {
        int id=v.getId();
        String txt;
        switch (id){
            case R.id.btn_0:
            case R.id.btn_1:
            case R.id.btn_2:
            case R.id.btn_3:
            case R.id.btn_4:
            case R.id.btn_5:
            case R.id.btn_6:
            case R.id.btn_7:
            case R.id.btn_8:
            case R.id.btn_9:
                txt=((TextView)v).getText().toString();
                if(!TextUtils.isEmpty(txt)){
                    // A key labelled "3" becomes onDigit(3); an empty label is skipped before
                    // parsing, and a non-numeric label would throw NumberFormatException.
                    int dig=Integer.valueOf(txt);
                    if(keyboardListener!=null){
                        keyboardListener.onDigit(dig);
                    }
                }
                break;
            // operator keys only remind the user that the password is digits confirmed with %
            case R.id.btn_add:
                // Shown whether or not a listener is set; nothing is passed to the listener for
                // these keys.
                ToastUtils.showShortToast("输入数字密码，按%确认");
                break;
            case R.id.btn_sub:
                ToastUtils.showShortToast("输入数字密码，按%确认");
                break;
            case R.id.btn_mul:
                ToastUtils.showShortToast("输入数字密码，按%确认");
                break;
            case R.id.btn_div:
                ToastUtils.showShortToast("输入数字密码，按%确认");
                break;
            case R.id.btn_dolt:
                ToastUtils.showShortToast("输入数字密码，按%确认");
                break;
            case R.id.btn_eq:
                ToastUtils.showShortToast("输入数字密码，按%确认");
                break;
            case R.id.btn_clr:
                if(keyboardListener!=null){
                    keyboardListener.onClear();
                }
                break;
            case R.id.btn_del:
                if(keyboardListener!=null){
                    keyboardListener.onDelete();
                }
                break;
            // Percent reaches the host only through onPercent; what it does with the digits
            // entered so far is up to the listener.
            case R.id.btn_percent:
                if(keyboardListener!=null){
                    keyboardListener.onPercent();
                }
                break;
            default:
                break;
        }

    }

    public TextView button1;
    public TextView button2;
    public TextView button3;
    public TextView button4;
    public TextView button5;
    public TextView button6;
    public TextView button7;
    public TextView button8;
    public TextView button9;
    public TextView button0;
    public ImageView addButton;
    public ImageView subButton;
    public ImageView mulButton;
    public ImageView divButton;
    public TextView clearButton;
    public ImageView deleteButton;
    public TextView equalButton;
    public TextView percentButton;

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // Each id must exist somewhere in this view's subtree; a missing one leaves its field null
        // and the setOnClickListener call below throws a NullPointerException.
        button1 = findViewById(R.id.btn_1);
        button2 = findViewById(R.id.btn_2);
        button3 = findViewById(R.id.btn_3);
        button4 = findViewById(R.id.btn_4);
        button5 = findViewById(R.id.btn_5);
        button6 = findViewById(R.id.btn_6);
        button7 = findViewById(R.id.btn_7);
        button8 = findViewById(R.id.btn_8);
        button9 = findViewById(R.id.btn_9);
        button0 = findViewById(R.id.btn_0);
        addButton = findViewById(R.id.btn_add);
        subButton = findViewById(R.id.btn_sub);
        mulButton = findViewById(R.id.btn_mul);
        divButton = findViewById(R.id.btn_div);
        clearButton = findViewById(R.id.btn_clr);
        deleteButton = findViewById(R.id.btn_del);
        equalButton = findViewById(R.id.btn_eq);
        percentButton = findViewById(R.id.btn_percent);

        button1.setOnClickListener(this);
        button2.setOnClickListener(this);
        button3.setOnClickListener(this);
        button4.setOnClickListener(this);
        button5.setOnClickListener(this);
        button6.setOnClickListener(this);
        button7.setOnClickListener(this);
        button8.setOnClickListener(this);
        button9.setOnClickListener(this);
        button0.setOnClickListener(this);
        // The operator and equals keys are registered so their taps reach the toast branches in
        // onClick rather than doing nothing.
        addButton.setOnClickListener(this);
        subButton.setOnClickListener(this);
        mulButton.setOnClickListener(this);
        divButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        equalButton.setOnClickListener(this);
        percentButton.setOnClickListener(this);

        // Only direct TextView children are resized; keys nested inside row layouts keep their own
        // size.
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; ++i) {
            final View childAt = getChildAt(i);
            if(childAt instanceof TextView){
                ((TextView)childAt).setTextSize(TypedValue.COMPLEX_UNIT_SP,textSize);
            }
        }
    }

    public void setOnKeyboardClick(SetCalculatorKeyListener keyboardListener) {
        this.keyboardListener = keyboardListener;
    }
}
