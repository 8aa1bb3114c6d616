/*
 * Manages the side zoom panel. The current zoom factor is kept only as the text of a TextView. The
 * plus and minus buttons read that text back, double or halve it, and write it again. Five preset
 * buttons set the factor to 1, 2, 4, 10 or 20. Every change is reported through
 * SideZoomToolListener. The text is formatted and parsed with the default-locale NumberFormat so
 * the two steps stay in agreement.
 */
package com.zm.cloudschool.manage.side;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zm.cloudschool.R;

import java.text.NumberFormat;
import java.text.ParseException;

/**
 * 功能描述：侧边显示的缩放工具
 */
public class SideZoomTool {

    private ConstraintLayout mlayout;
    TextView rateTV;
    ImageView addImgView;
    ImageView reduceImgView;
    TextView rate1;
    TextView rate2;
    TextView rate4;
    TextView rate10;
    TextView rate20;
    ImageView closeImgView;
    private SideZoomToolListener itemClickListener;

    public SideZoomToolListener getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(SideZoomToolListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public SideZoomTool(ConstraintLayout layout) {
        this.mlayout = layout;

        rateTV = mlayout.findViewById(R.id.rate);
        addImgView = mlayout.findViewById(R.id.add);
        reduceImgView = mlayout.findViewById(R.id.reduce);
        rate1 = mlayout.findViewById(R.id.rate1);
        rate2 = mlayout.findViewById(R.id.rate2);
        rate4 = mlayout.findViewById(R.id.rate4);
        rate10 = mlayout.findViewById(R.id.rate10);
        rate20 = mlayout.findViewById(R.id.rate20);
        closeImgView = mlayout.findViewById(R.id.close);

        // Each step needs a listener: while none is set, a tap neither changes the text nor
        // reports anything. Example: text "4" parses to 4.0, doubles to 8.0, is shown as "8", and
        // 8.0 is reported.
        addImgView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                float rate = 1.0F;
                if(rateTV.getText() != null){
                    rate = parseRate(rateTV.getText().toString());
                }
                rate = rate * 2.0F;
                // The default NumberFormat groups thousands and keeps at most three fraction
                // digits. In a US-style locale 2048 shows as "2,048", and that is why parsing must
                // use the same formatter.
                rateTV.setText(NumberFormat.getInstance().format(rate));

                itemClickListener.rateClickListener(rate);
            }
        });

        reduceImgView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                float rate = 1.0F;
                if(rateTV.getText() != null){
                    rate = parseRate(rateTV.getText().toString());
                }
                // The value is reparsed from the displayed text, so the rounding to three decimals
                // carries over. Example: 0.125 halves to 0.0625, which is shown as "0.062" and is
                // then halved from 0.062 on the next tap, while the listener still receives 0.0625
                // this time.
                rate = rate / 2.0F;
                rateTV.setText(NumberFormat.getInstance().format(rate));
                itemClickListener.rateClickListener(rate);
            }
        });

        // Presets write plain integer strings, which the locale parser reads back unchanged, so
        // plus and minus continue from the preset value.
        rate1.setOnClickListener(v -> {
            if (itemClickListener != null) {
                rateTV.setText("1");
                itemClickListener.rateClickListener(1);
            }
        });

        rate2.setOnClickListener(v -> {
            if (itemClickListener != null) {
                rateTV.setText("2");
                itemClickListener.rateClickListener(2);
            }
        });

        rate4.setOnClickListener(v -> {
            if (itemClickListener != null) {
                rateTV.setText("4");
                itemClickListener.rateClickListener(4);
            }
        });

        rate10.setOnClickListener(v -> {
            if (itemClickListener != null) {
                rateTV.setText("10");
                itemClickListener.rateClickListener(10);
            }
        });

        rate20.setOnClickListener(v -> {
            if (itemClickListener != null) {
                rateTV.setText("20");
                itemClickListener.rateClickListener(20);
            }
        });

        closeImgView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.closeClickListener();
            }
        });

    }

    // 按显示时的本地化格式（分组符、小数点）解析倍率文本
    private float parseRate(String text) {
        try {
            return NumberFormat.getInstance().parse(text).floatValue();
        } catch (ParseException e) {
            // An unparseable label makes the next doubling or halving start from 1, for example
            // giving 2 or 0.5.
            return 1.0F;
        }
    }

    /**
     * Updates only the displayed text and does not notify the listener; it sets the base that the
     * next plus or minus tap works from.
     */
    public void setDefaultRateWith(float rate) {
        rateTV.setText(NumberFormat.getInstance().format(rate));
    }

    public interface SideZoomToolListener {

        void rateClickListener(float rate);

        void closeClickListener();

    }
}
