/*
 * Numeric keypad for setting a password that reports digits, delete, space and a long press to a
 * SetKeyboardKeyListener and vibrates on each tap. onFinishInflate wires the ten digit keys and
 * the space and delete keys as click targets and registers only the delete key for long presses.
 * It then sizes direct TextView children and fetches the Vibrator from App.context. onClick parses
 * a digit key's label to an int for onDigit and vibrates after every click.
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

public class SetKeyboardView extends LinearLayout implements View.OnClickListener,View.OnLongClickListener{

    public long vibrateDuration=100;
    /**
     * Text size in sp, read once in onFinishInflate.
     */
    public float textSize=30;
    public Vibrator vibrator;

    public SetKeyboardView(Context context) {
        super(context);
    }

    public SetKeyboardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SetKeyboardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Digits arrive as ints, and the single long-press callback carries no information about which
     * key was held.
     */
    public interface SetKeyboardKeyListener {
        void onDigit(int digit);
        void onDelete();
        void onSpace();
        void onLongPress();
    }

    public SetKeyboardKeyListener getOnKeyboardClick() {
        return keyboardListener;
    }

    public SetKeyboardKeyListener keyboardListener;

    @Override
    public boolean onLongClick(View v) {
        // No id is checked, so any view with this long-click handler triggers onLongPress, and
        // only the delete key has it; returning true stops the click that would otherwise follow.
        if(keyboardListener!=null){
            keyboardListener.onLongPress();
        }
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
                    // A key labelled "8" becomes onDigit(8); a non-numeric label throws
                    // NumberFormatException, while an empty one was filtered out above.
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
        // Runs for every click after the switch, even with no listener or an unmatched id; skipped
        // if the vibrator has not been obtained.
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

        // Space gets clicks only, so a long press on it keeps the default view behaviour and never
        // reaches onLongPress.
        deleteKey.setOnLongClickListener(this);

        // Only direct children are resized, and only when they are TextViews.
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; ++i) {
            final View childAt = getChildAt(i);
            if(childAt instanceof TextView){
                ((TextView)childAt).setTextSize(TypedValue.COMPLEX_UNIT_SP,textSize);
            }
        }

        // Fetched last, so clicks handled before this point do not vibrate; a null result from
        // getSystemService leaves vibration off.
        vibrator=(Vibrator)App.context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void setOnKeyboardClick(SetKeyboardKeyListener keyboardListener) {
        this.keyboardListener = keyboardListener;
    }
}
