/*
 * Numeric keypad view that reports digit, delete and space presses to a KeyboardKeyListener and
 * vibrates the device on each tap. onFinishInflate wires the ten digit keys plus the space and
 * delete keys to this view, sizes direct TextView children and fetches the system Vibrator from
 * App.context. onClick converts a digit key's label to an int before calling onDigit, and it
 * vibrates after handling every click. Long presses on space or delete both map to the same
 * onLongPress callback.
 */
package apm.rio.photomaster.widget.password;

import android.content.Context;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import apache.rio.kluas_base.base.App;

import apm.rio.photomaster.R;

public class KeyboardView extends LinearLayout implements View.OnClickListener,View.OnLongClickListener{

    public long vibrateDuration=100;
    /**
     * Text size in sp applied once in onFinishInflate; later changes have no effect on the keys.
     */
    public float textSize=30;
    public Vibrator vibrator;

    public KeyboardView(Context context) {
        super(context);
    }

    public KeyboardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Digits are delivered as ints rather than text, so a host receives values 0 to 9 directly.
     */
    public interface KeyboardKeyListener{
        void onDigit(int digit);
        void onDelete();
        void onSpace();
        void onLongPress();
        void onClearAll();
    }

    public KeyboardKeyListener getOnKeyboardClick() {
        return keyboardListener;
    }

    public KeyboardKeyListener keyboardListener;

    @Override
    public boolean onLongClick(View v) {
        int id=v.getId();
        if(keyboardListener!=null){
            if(id==R.id.keyboard_key_del){
                keyboardListener.onLongPress();
            }else if(id==R.id.keyboard_key_space){
                keyboardListener.onLongPress();
            }
        }
        // Returning true consumes the press, so no onClick follows it: a long press gives no
        // onDelete or onSpace and no vibration.
        return true;
    }

    @Override
    public void onClick(View v) {
        int id=v.getId();
        String txt;
        switch (id){
            case R.id.keyboard_key_0:
            case R.id.keyboard_key_1:
            case R.id.keyboard_key_2:
            case R.id.keyboard_key_3:
            case R.id.keyboard_key_4:
            case R.id.keyboard_key_5:
            case R.id.keyboard_key_6:
            case R.id.keyboard_key_7:
            case R.id.keyboard_key_8:
            case R.id.keyboard_key_9:
                txt=((TextView)v).getText().toString();
                if(!TextUtils.isEmpty(txt)){
                    // Integer.valueOf needs a whole-number label: a key labelled "5" gives
                    // onDigit(5), a non-numeric label throws NumberFormatException, and an empty
                    // one was already skipped above.
                    int dig=Integer.valueOf(txt);
                    if(keyboardListener!=null){
                        keyboardListener.onDigit(dig);
                    }
                }
                break;
            case R.id.keyboard_key_del:
                if(keyboardListener!=null){
                    keyboardListener.onDelete();
                }
                break;
            case R.id.keyboard_key_space:
                if(keyboardListener!=null){
                    keyboardListener.onSpace();
                }
                break;
                default:
                    break;
        }
        // Runs after the switch for every click, including ids that matched no case and taps made
        // while no listener is set; the field is null until onFinishInflate has fetched the
        // service.
        if(vibrator!=null){
            vibrator.vibrate(vibrateDuration);
        }
    }

    public TextView key1;
    public TextView key2;
    public TextView key3;
    public TextView key4;
    public TextView key5;
    public TextView key6;
    public TextView key7;
    public TextView key8;
    public TextView key9;
    public TextView key0;
    public ImageView spaceKey;
    public ImageView deleteKey;

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        key1=findViewById(R.id.keyboard_key_1);
        key2=findViewById(R.id.keyboard_key_2);
        key3=findViewById(R.id.keyboard_key_3);
        key4=findViewById(R.id.keyboard_key_4);
        key5=findViewById(R.id.keyboard_key_5);
        key6=findViewById(R.id.keyboard_key_6);
        key7=findViewById(R.id.keyboard_key_7);
        key8=findViewById(R.id.keyboard_key_8);
        key9=findViewById(R.id.keyboard_key_9);
        key0=findViewById(R.id.keyboard_key_0);

        // Space and delete are ImageViews with no label, so they are told apart only by id.
        spaceKey=findViewById(R.id.keyboard_key_space);
        deleteKey=findViewById(R.id.keyboard_key_del);



        key1.setOnClickListener(this);
        key2.setOnClickListener(this);
        key3.setOnClickListener(this);
        key4.setOnClickListener(this);
        key5.setOnClickListener(this);
        key6.setOnClickListener(this);
        key7.setOnClickListener(this);
        key8.setOnClickListener(this);
        key9.setOnClickListener(this);
        key0.setOnClickListener(this);

        deleteKey.setOnClickListener(this);
        spaceKey.setOnClickListener(this);

        // Both keys share one long-press callback; onLongClick checks the id only to ignore any
        // other view it might be attached to.
        spaceKey.setOnLongClickListener(this);
        deleteKey.setOnLongClickListener(this);

        final int childCount = getChildCount();
        for (int i = 0; i < childCount; ++i) {
            final View childAt = getChildAt(i);
            if(childAt instanceof TextView){
                ((TextView)childAt).setTextSize(TypedValue.COMPLEX_UNIT_SP,textSize);
            }
        }

        // Uses App.context rather than this view's context; if no vibrator service is returned,
        // the field stays null and onClick skips vibration.
        vibrator=(Vibrator)App.context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void setOnKeyboardClick(KeyboardKeyListener keyboardListener) {
        this.keyboardListener = keyboardListener;
    }
}
