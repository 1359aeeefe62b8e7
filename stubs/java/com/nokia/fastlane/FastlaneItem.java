/*
 * Stand-in for the device's fastlane library (com.nokia.fastlane), which only the vendor's
 * devices have: the builder takes the item's parts and builds an empty item.
 */
package com.nokia.fastlane;

import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

/**
 * An item of the fastlane, made by its Builder.
 */
public class FastlaneItem {

    public static class Builder {

        public Builder(Context context) {
        }

        public Builder setSmallIcon(int icon) {
            return this;
        }

        public Builder setTitle(CharSequence title) {
            return this;
        }

        public Builder setContentIntent(PendingIntent intent) {
            return this;
        }

        public Builder setLargeIcon(Bitmap icon) {
            return this;
        }

        public Builder addAction(int icon, CharSequence title, PendingIntent intent) {
            return this;
        }

        /**
         * 3 is an ongoing item, 4 a finished one.
         */
        public Builder setCategory(int category) {
            return this;
        }

        public Builder setProgress(int max, int progress, boolean indeterminate) {
            return this;
        }

        public Builder setProgress(int max, int progress, boolean indeterminate, PendingIntent intent) {
            return this;
        }

        public Builder setSecondaryInfo(CharSequence text) {
            return this;
        }

        public FastlaneItem build() {
            return new FastlaneItem();
        }
    }
}
