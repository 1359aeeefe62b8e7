/*
 * Builds a fixed-height header row: a vertical LinearLayout, 48dp tall and full width, wrapping
 * one horizontal 46dp strip that holds an icon and a localized title label. The icon bitmap is
 * decoded in the constructor from the inline base64 PNG string, so no drawable resource is read
 * for it. The row sets its own id, which HeaderBodyLayout uses as the anchor when it places its
 * footer below this row.
 */
package com.nokia.account.sdk.ui.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nokia.account.sdk.strings.StringLocalizer;
import com.nokia.nstore.R;

/**
 * Account application label with icon
 */
public final class IconLabelRow extends LinearLayout {
  public IconLabelRow(Context context) {
    super(context);

    // base64 encoded PNG icon
    String iconString = "iVBORw0KGgoAAAANSUhEUgAAADwAAAA8CAIAAAHCmX6zAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJ\nbWFnZVJlYWR5ccllPAAAAyJpVFh0WE1MOmNvbS5hZG9iZS54bXAAAAAAADw/eHBhY2tldCBiZWdp\nbj0i77u/IiBpZD0iVzVNME1wQ2VoaUh6cmVTek5UY3prYzlkIj8+IDx4OnhtcG1ldGEgeG1sbnM6\neD0iYWRvYmU6bnM6bWV0YS8iIHg6eG1wdGs9IkFkb2JlIFhNUCBDb3JlIDUuMC1jMDYxIDY0LjE0\nMDk0OSwgMjAxMC8xMi8wNy0xMDo1NzowMSAgICAgICAgIj4gPHJkZjpSREYgeG1sbnM6cmRmPSJo\ndHRwOi8vd3d3LnczLm9yZy8xOTk5LzAyLzIyLXJkZi1zeW50YXgtbnMjIj4gPHJkZjpEZXNjcmlw\ndGlvbiByZGY6YWJvdXQ9IiIgeG1sbnM6eG1wPSJodHRwOi8vbnMuYWRvYmUuY29tL3hhcC8xLjAv\nIiB4bWxuczp4bXBNTT0iaHR0cDovL25zLmFkb2JlLmNvbS94YXAvMS4wL21tLyIgeG1sbnM6c3RS\nZWY9Imh0dHA6Ly9ucy5hZG9iZS5jb20veGFwLzEuMC9zVHlwZS9SZXNvdXJjZVJlZiMiIHhtcDpD\ncmVhdG9yVG9vbD0iQWRvYmUgUGhvdG9zaG9wIENTNS4xIFdpbmRvd3MiIHhtcE1NOkluc3RhbmNl\nSUQ9InhtcC5paWQ6QTIwOTFDOUUzMjQ4MTFFMzlEOUJDNzQ5RjgzRjNBQTkiIHhtcE1NOkRvY3Vt\nZW50SUQ9InhtcC5kaWQ6QTIwOTFDOUYzMjQ4MTFFMzlEOUJDNzQ5RjgzRjNBQTkiPiA8eG1wTU06\nRGVyaXZlZEZyb20gc3RSZWY6aW5zdGFuY2VJRD0ieG1wLmlpZDpBMjA5MUM5QzMyNDgxMUUzOUQ5\nQkM3NDlGODNGM0FBOSIgc3RSZWY6ZG9jdW1lbnRJRD0ieG1wLmRpZDpBMjA5MUM5RDMyNDgxMUUz\nOUQ5QkM3NDlGODNGM0FBOSIvPiA8L3JkZjpEZXNjcmlwdGlvbj4gPC9yZGY6UkRGPiA8L3g6eG1w\nbWV0YT4gPD94cGFja2V0IGVuZD0iciI/PmtT+MUAAAkFSURBVHjaYhRM38+ADbD8//UNqwTT/9/f\nIOj31w/v53nCuQiJu9Nd+CMWf1jsBeEijJIKncXNL/Ln1y+ICMv/318hEv///ACyP334BBFh5HFr\nwuGq39hdBRBAjFj9gd0TUEMaQzV15fhffPiRNfcCwl853vKB7ftevniI4vZfP38BOX2rTv1nEEQ4\n/PNHkHv/Mfz4zwBU9B+7q7E7GSCAGAVTdzMQDYCu+EqSahQb3y72ZWZmZGBgfvb6g7gQz+X77x3q\njiC7D91sVoceLlFpIIP//4dHa7LAHviP3ezPHz//Y/gPEfz3//vXT5+RnYru96PnbjL+/wER/PPv\n6+EzN5EVMHI71xLvS4AAtFQ9awJBEJ1xz8NCRPQaa63yS64RQcj/yZ8IVoJd8leCrUW6WMVC8Fty\nu7Mz616I3goexEIYlt23w+Ptm5nFss697QmIvcdBa+7ipv9nVxzTJZ5a9mXYS2JaT/rLcaqPh/DW\nRwWYLtFNwLfn5yidfy8ihfv3gcl+woTIBUqcKL/G6Wu93QHh9dtzE7dHaQS6OXili5Wq1ptJDiIC\n+pnUoEzgCRcOsjVCmdf3WwnMx0PIgb3NLVTVmf5DEPO9tdfcgW4WMlqfEc+txdkwIQIuDqvN7mP2\ndUZwOpszaYhqRZ+U/SUllWd6VOVPAlBb9SwRA0F0dzYxXnKoAW0sbS0tBH+AdlqolXaihT9Ai8PO\nSixtD+FKuUZrRQTBzsLWVsFGsDhPkv0YZy8im5M9jGJhSBPesLx98+ZNeLp1wf7mqUa72tGV7liR\n9YAxIw9+GNNGj9SY5eQwBhxqUQD8F6wXp8PjnXly+G7z9nBzVpelE6KWrLTC4fgnWhczR2F5sDHT\nvrxb3TtL0nFjjOw8y6uG1m+v7fV4qRnGdQ/rAW00QY8dLDdOzu9xZHLKflJYJ2Nz263rozUSaTTo\ndnVU+WjUoVJKcHF685ikE24PHp5eCAoE5RANt/QI4tdaayWzHIxApktlnKOxEArA8nj3sfY6hFKF\nsoGT4jb73DKOaCPEAKCSbs70tdG7EbRRWZYzYk3USmUcuYUUwBfIKaov7Hu1zjvFKgUxxOh1Ifrj\nQGMhECyIP3fud7VmQVSMBfbUKUEidKDcp7X6f/H0LgA11vPaRBCFdybp1m1rEtRDEfGioj2bq72J\nJ6N48CoIgiAYT14KHrx5E4qgeNBz8eStf4A9KMZT1YhWavyBRYuhNdk0+974zWxa0zVvIcIesiyb\nZfbt2+998+a9bzKcDBiy8rnZGDXXhim7VpCda49HEHUa17samGp1usQ2RD+fH/dzcVf7nwwJW7/v\nXDoJj48Wl19/785dmKlWjpembLuqN9avP3yx9H7Dyf0014NRd9qtauUEU/jq7Yfa/Hlse4wxRFbP\nHz04vnh79t7Td3ML9TRx6yFG6XTV5/HN09guaD3W3AxXvqy7UqqI+FplppQLU17PGwH1TjRElMvl\nj1y82/il9gTBRrN5v3rqyrkyGvyNs8duPVlRSkINrgefPdeoyOXLD37wgWDftAqKhenDV+efaa3x\n6Ez5EEPGCB7k5Nseb3e2Xq6Ghf2FnZFgskjQx0pBONjeJogdcRpjrnG8+bi2t1jqNwPXbIyOieiL\n798lwzLXEARRrf4VO4RdZmzHwYnFjlBiJTRgyYiVjy1y4p7i6zMz8bj9YVwkDzIhNtIIuJgoaYMV\nHEUGqNH8DKUQInNtPZMFmLBhMEIQChSRI4SGRU14lWkQanzN4gVq51dCncJ1t+tQc5JN4/VQ4xMG\nMyFyLWYI4LoDG+6EjXviSkpqhkjhQDI+X17dbG99+vYzYaM8rtU/I68ba03cix5EYcYR9rOeWxba\nn0pO8fZ/Htqf9Dw1ZEdXWvsTfxMxUXrGJvq6hJGmMcOOPooSxzMZdvSsUP8RoD2rCYkqCqP33vee\n8/dmxlEZB4qwIGkh7tpGYJDgopUggStp0aqNC6NFu1oFRS0MWkRBFFiuCpJKEqIgyaIfLKTCBMdE\nm0ydn/fuvd3ve290DH32hmZiwGEWM8N8d8773vnuPeeMsv9PSK09KtjqCoKunASuaKfFDujqgN6h\nR7UG0f/uoY7XfN7KZtdDinA4YNRB+GXZYjVbSMXr9iXNhGmA/AZrRZdzfC6T+zK/YgsaDhn/gR6Z\nhYW+jl3X+nvWbGzXmaEHE/Mnu9oGutv3JJ0wx+Kobt1ERsGnSgHpS6vW4P3J83ffWdSAoK28wyV+\n/Jbfmp+Li72HUjdOH+M8h6GXnJhabN/bFAyg84DOKu1C8ZZQxC3xAta8hFK+2omLYzfHZqLRyFbq\nxZvTvmtgDMR6lcbowdZGFKpEmb8Pn9N3Hr99NP7148yPXyv5llS8dXeit7O9u6NNOmpWEJ2J6/2H\nLWvk9rPZaMysyuECvkVulNkAd3R8qvvscKYQiMQSRI8RMx6M0rSU6Wn74YXnpy6Pjl7qOdCSUnpZ\nyXSNyL6j+0dezeQsi/nkCXO9jb+n/ceeo2nBwXsvjvQP5QPNkYZmoht4IY7cFkrohmL1GTs8cPWp\nFHbRbIvm+qAu85IXXMP518+yxCn4xBJ6aPr07NyV4TeG2cQU3M1vHdV04+XknLJDWmlfhZdt+7eC\nyclHhDN2miZff0q//7YUa0xu+belaq/kiv2qBF4q9kOKgRfvZA9+xrGsw0WqDYNj6gIXrDPyPbPs\nRCJbr0bVgQD+D0pgZBmFNwQ/9Nu4sgZR/ZJA0DbUckoQCt8mx0NwUCIRNLxxEUv/9Cij00JC7qEA\nuJ3GGy28lpIUcxKhSmSx0wJyCGSaTwxlcRo2W05sW9g2dlpijCG9loItAxisSqhk6rucMC6wivin\nRzm7h4RExIlGYBApcbMXr6UoJjCQmkikh4LLbaRHMfasrGDCVnOAXOw0F05047GUGkSHUpAiKdAU\nsySnSsoqcBp7xqibpjBso/Phdp3mtJjBUPg7GBm1TeGmUVDnOd+grVWRyzBpFQFIQRkNJGid6Qm6\nAFV2tvTwl0aEBeOE6pUfRD3AzORGMYCwvJdSyi/UUHqIYNdpad5e/UhFVq2qVt14LRrb2nTjtRiL\n1SCnfwNnLohWtIYWqAAAAABJRU5ErkJggg==";
    // The embedded string contains "\n" separators, which are stripped before decoding; flag 0 is
    // Base64.DEFAULT. Malformed base64 would make decode throw IllegalArgumentException here in
    // the constructor.
    byte[] iconByteArray = Base64.decode(iconString.replaceAll("\n",""), 0);

    // this is the row, contains a image and label
    LinearLayout.LayoutParams headerLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                                       DensityUtils.dpToPx(context, 48f));
    // With a single child, the vertical orientation stacks the 46dp strip at the top, leaving 2dp
    // of the 48dp row below it.
    this.setOrientation(LinearLayout.VERTICAL);
    // These params carry the 48dp height when a parent adds this view with plain addView, as
    // HeaderBodyLayout.populate does.
    this.setLayoutParams(headerLp);
    // HeaderBodyLayout reads this id through getId() for its BELOW rule, so it has to stay
    // distinct from the other children's ids in that layout.
    this.setId(R.xml.preference_tac);

    // header
    LinearLayout headerLayout = new LinearLayout(context);
    headerLayout.setOrientation(LinearLayout.HORIZONTAL);
    LinearLayout.LayoutParams headerLayoutLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                                             DensityUtils.dpToPx(context, 46f));
    headerLayout.setLayoutParams(headerLayoutLp);
    // A 12dp left padding indents the icon from the strip's left edge; the other sides stay at 0.
    headerLayout.setPadding(DensityUtils.dpToPx(context, 12f), 0, 0, 0);

    // icon
    ImageView icon = new ImageView(context);
    icon.setId(R.id.res_iconlabel_icon);
    // Square icon of 30.67dp; with the 8.66dp top margin its bottom edge lands at 8.66 + 30.67 =
    // 39.33dp, inside the 46dp strip.
    LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(DensityUtils.dpToPx(context, 30.67f),
                                                                     DensityUtils.dpToPx(context, 30.67f));
    iconLp.setMargins(0, DensityUtils.dpToPx(context, 8.66f), 0, 0);
    // decodeByteArray decodes the whole array and returns null when the bytes are not a decodable
    // image.
    icon.setImageBitmap(BitmapFactory.decodeByteArray(iconByteArray, 0, iconByteArray.length));

    // label
    TextView label = new TextView(context);
    label.setId(R.id.res_iconlabel_text);
    // The title text is looked up from StringLocalizer under the key "S4".
    label.setText(StringLocalizer.localize("S4"));
    // MATCH_PARENT height gives the label the full 46dp of the strip, so the CENTER gravity set
    // below centers the text vertically beside the icon.
    LinearLayout.LayoutParams labelLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                                                      LinearLayout.LayoutParams.MATCH_PARENT);
    labelLp.setMargins(DensityUtils.dpToPx(context, 10.67f),0,0,0);
    label.setGravity(Gravity.CENTER);
    // The size is in raw pixels rather than dp, so 34px appears physically smaller on denser
    // screens, unlike the dp-based margins around it.
    label.setTextSize(TypedValue.COMPLEX_UNIT_PX, 34);
    // parseColor accepts the #RRGGBB form used here; a malformed string would throw
    // IllegalArgumentException at construction.
    label.setTextColor(Color.parseColor("#10a7ce"));

    // combine all
    headerLayout.addView(icon, iconLp);
    headerLayout.addView(label, labelLp);
    this.addView(headerLayout);
  }
}
