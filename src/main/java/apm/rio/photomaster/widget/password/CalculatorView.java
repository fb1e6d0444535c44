/*
 * Turns taps on a calculator-style keypad into callbacks on one CalculatorKeyListener. Once the
 * layout is inflated, onFinishInflate finds each key by id and makes this view the click handler
 * for all of them. It also makes this view the long-click handler for the add key and sets the
 * text size of direct TextView children. onClick then maps the tapped key's id to onInput,
 * onClear, onDelete, onPercent or onEquals, and onLongClick reports onAddLongPress. The listener
 * lives in one field set through setOnKeyboardClick, and every callback is skipped while it is
 * null.
 */
package apm.rio.photomaster.widget.password;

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

public class CalculatorView extends LinearLayout implements View.OnClickListener,View.OnLongClickListener{

    public long vibrateDuration=100;
    /**
     * Text size in sp, read only once in onFinishInflate, so changing it after inflation does not
     * resize the keys.
     */
    public float textSize=36;


    public CalculatorView(Context context) {
        super(context);
    }

    public CalculatorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CalculatorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Callbacks the host implements: digits, the dot and the four operators all arrive as text
     * through onInput, and the remaining keys have their own methods.
     */
    public interface CalculatorKeyListener{
        void onClear();
        void onDelete();
        void onInput(String input);
        void onPercent();
        void onEquals();
        void onAddLongPress();
    }

    public CalculatorKeyListener getOnKeyboardClick() {
        return keyboardListener;
    }

    /**
     * Set through setOnKeyboardClick or directly; while it is null, every tap and long press is
     * dropped without effect.
     */
    public CalculatorKeyListener keyboardListener;

    @Override
    public boolean onLongClick(View v) {
        if(keyboardListener!=null){
            keyboardListener.onAddLongPress();
        }
        // Returning true consumes the long press, so Android does not also deliver an onClick for
        // the same touch; a long press on add therefore never inputs " + ".
        return true;
    }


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
            case R.id.btn_dolt:
                // The key's own label is what gets sent, so a digit key showing "7" yields
                // onInput("7"); a key whose label is empty sends nothing at all.
                txt=((TextView)v).getText().toString();
                if(!TextUtils.isEmpty(txt)){
                    if(keyboardListener!=null){
                        keyboardListener.onInput(txt);
                    }
                }
                break;
            case R.id.btn_add:
                if(keyboardListener!=null){
                    // Operators are sent with one space on each side, for example " + " rather
                    // than "+", while digits and the dot carry no padding.
                    keyboardListener.onInput(" + ");
                }
                break;
            case R.id.btn_sub:
                if(keyboardListener!=null){
                    keyboardListener.onInput(" - ");
                }
                break;
            case R.id.btn_mul:
                if(keyboardListener!=null){
                    keyboardListener.onInput(" × ");
                }
                break;
            case R.id.btn_div:
                if(keyboardListener!=null){
                    keyboardListener.onInput(" ÷ ");
                }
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
            case R.id.btn_percent:
                if(keyboardListener!=null){
                    keyboardListener.onPercent();
                }
                break;
            case R.id.btn_eq:
                if(keyboardListener!=null){
                    keyboardListener.onEquals();
                }
                break;
            // Any other id that reaches this handler is ignored.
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
    public TextView dotButton;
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

        // findViewById searches the whole subtree, so keys may sit inside nested rows; every id
        // must exist in the layout or the setOnClickListener calls below throw a
        // NullPointerException.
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
        dotButton = findViewById(R.id.btn_dolt);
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
        dotButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        subButton.setOnClickListener(this);
        mulButton.setOnClickListener(this);
        divButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        equalButton.setOnClickListener(this);
        percentButton.setOnClickListener(this);
        // Only the add key gets a long-click handler; long presses on the other keys keep the
        // default view behaviour.
        addButton.setOnLongClickListener(this);

        // Only direct children are resized: a TextView nested inside a row layout is skipped, and
        // the ImageView keys are never TextViews.
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; ++i) {
            final View childAt = getChildAt(i);
            if(childAt instanceof TextView){
                ((TextView)childAt).setTextSize(TypedValue.COMPLEX_UNIT_SP,textSize);
            }
        }
    }

    public void setOnKeyboardClick(CalculatorKeyListener keyboardListener) {
        this.keyboardListener = keyboardListener;
    }
}
