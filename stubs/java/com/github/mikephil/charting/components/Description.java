// Stand-in for MPAndroidChart's Description: the chart description component (only its enabled flag is used).
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {

    private String text = "";

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
