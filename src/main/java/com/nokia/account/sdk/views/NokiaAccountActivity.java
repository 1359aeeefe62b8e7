/*
 * Hosts the account flow's screens, which are kept in the static stack of BaseScreen rather than
 * in this activity. onCreate closes at once when no screen is queued; otherwise it registers
 * itself, moves the top screen's root view into its own content, shows the decoded header logo and
 * initializes that screen. onResume can push a fresh SignInScreen when resumeRequested is set.
 * onBackPressed pops screens while BaseScreen is idle and the top screen is not skippable, and it
 * reports a cancellation when the last screen is left. The analytics screen name is saved into
 * each screen's prefix when that screen is created and restored when a pop returns to it.
 */
package com.nokia.account.sdk.views;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;

import com.nokia.account.sdk.analytics.AnalyticsReporter;
import com.nokia.account.sdk.util.DeviceInfo;
import com.nokia.account.sdk.util.NetworkError;
import com.nokia.account.sdk.util.TraceLevel;
import com.nokia.account.sdk.util.TraceOperation;
import com.nokia.account.sdk.util.TraceStage;
import com.nokia.account.sdk.signin.CallbackHolder;
import com.nokia.account.sdk.signin.OperationResult;
import com.nokia.account.sdk.ui.widget.HeaderBodyLayout;

/**
 * Default Nokia Account Activity, hosting the screens of the account flow
 */
public class NokiaAccountActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Trace markers
        TraceLevel startLevel = TraceLevel.L3;
        TraceOperation startOperation = TraceOperation.UNKNOWN;
        TraceStage startPhase = TraceStage.START;
        super.onCreate(savedInstanceState);
        // Returning before pushActivity means an activity started with an empty stack is never
        // registered and only finishes.
        if (BaseScreen.isStackEmpty()){
            // No screen to show, finishing to get back to the calling app
            finish();
            return;
        }

        // Android requires requestWindowFeature to run before any content is set, which is why
        // this step comes ahead of setContentView below.
        if (DeviceInfo.getSdkInt() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Remove title bar
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        // Registering this activity
        BaseScreen.pushActivity(this);
        try {
            // The top screen's root view must be a HeaderBodyLayout. A failed cast, like any other
            // exception in this block, goes to the catch below, which reports it to analytics and
            // leaves the activity without the screen's content.
            HeaderBodyLayout rootView = (HeaderBodyLayout) BaseScreen.getTopScreen().getRootView();

            // Locating the parent view and remove the child view
            ViewGroup parentView = (ViewGroup) rootView.getParent();
            // A view can have only one parent, and adding one that is still attached throws
            // IllegalStateException. The root view may still sit in an earlier activity's
            // hierarchy, so it is detached first.
            if (parentView != null) {
                parentView.removeView(rootView);
            }

            setContentView(BaseScreen.getTopScreen().getRootView());
            // populate runs after setContentView so that it works on a layout already attached to
            // this activity.
            rootView.populate(this);

            // Base64 text of the header image, split into lines that carry newline characters.
            // Those newlines are stripped before decoding.
            final String logoStr = "iVBORw0KGgoAAAANSUhEUgAAADwAAAA8CAIAAAHCmX6zAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJ\n" +
                    "bWFnZVJlYWR5ccllPAAAAyJpVFh0WE1MOmNvbS5hZG9iZS54bXAAAAAAADw/eHBhY2tldCBiZWdp\n" +
                    "bj0i77u/IiBpZD0iVzVNME1wQ2VoaUh6cmVTek5UY3prYzlkIj8+IDx4OnhtcG1ldGEgeG1sbnM6\n" +
                    "eD0iYWRvYmU6bnM6bWV0YS8iIHg6eG1wdGs9IkFkb2JlIFhNUCBDb3JlIDUuMC1jMDYxIDY0LjE0\n" +
                    "MDk0OSwgMjAxMC8xMi8wNy0xMDo1NzowMSAgICAgICAgIj4gPHJkZjpSREYgeG1sbnM6cmRmPSJo\n" +
                    "dHRwOi8vd3d3LnczLm9yZy8xOTk5LzAyLzIyLXJkZi1zeW50YXgtbnMjIj4gPHJkZjpEZXNjcmlw\n" +
                    "dGlvbiByZGY6YWJvdXQ9IiIgeG1sbnM6eG1wPSJodHRwOi8vbnMuYWRvYmUuY29tL3hhcC8xLjAv\n" +
                    "IiB4bWxuczp4bXBNTT0iaHR0cDovL25zLmFkb2JlLmNvbS94YXAvMS4wL21tLyIgeG1sbnM6c3RS\n" +
                    "ZWY9Imh0dHA6Ly9ucy5hZG9iZS5jb20veGFwLzEuMC9zVHlwZS9SZXNvdXJjZVJlZiMiIHhtcDpD\n" +
                    "cmVhdG9yVG9vbD0iQWRvYmUgUGhvdG9zaG9wIENTNS4xIFdpbmRvd3MiIHhtcE1NOkluc3RhbmNl\n" +
                    "SUQ9InhtcC5paWQ6QTIwOTFDOUUzMjQ4MTFFMzlEOUJDNzQ5RjgzRjNBQTkiIHhtcE1NOkRvY3Vt\n" +
                    "ZW50SUQ9InhtcC5kaWQ6QTIwOTFDOUYzMjQ4MTFFMzlEOUJDNzQ5RjgzRjNBQTkiPiA8eG1wTU06\n" +
                    "RGVyaXZlZEZyb20gc3RSZWY6aW5zdGFuY2VJRD0ieG1wLmlpZDpBMjA5MUM5QzMyNDgxMUUzOUQ5\n" +
                    "QkM3NDlGODNGM0FBOSIgc3RSZWY6ZG9jdW1lbnRJRD0ieG1wLmRpZDpBMjA5MUM5RDMyNDgxMUUz\n" +
                    "OUQ5QkM3NDlGODNGM0FBOSIvPiA8L3JkZjpEZXNjcmlwdGlvbj4gPC9yZGY6UkRGPiA8L3g6eG1w\n" +
                    "bWV0YT4gPD94cGFja2V0IGVuZD0iciI/PmtT+MUAAAkFSURBVHjaYhRM38+ADbD8//UNqwTT/9/f\n" +
                    "IOj31w/v53nCuQiJu9Nd+CMWf1jsBeEijJIKncXNL/Ln1y+ICMv/318hEv///ACyP334BBFh5HFr\n" +
                    "wuGq39hdBRBAjFj9gd0TUEMaQzV15fhffPiRNfcCwl853vKB7ftevniI4vZfP38BOX2rTv1nEEQ4\n" +
                    "/PNHkHv/Mfz4zwBU9B+7q7E7GSCAGAVTdzMQDYCu+EqSahQb3y72ZWZmZGBgfvb6g7gQz+X77x3q\n" +
                    "jiC7D91sVoceLlFpIIP//4dHa7LAHviP3ezPHz//Y/gPEfz3//vXT5+RnYru96PnbjL+/wER/PPv\n" +
                    "6+EzN5EVMHI71xLvS4AAtFQ9awJBEJ1xz8NCRPQaa63yS64RQcj/yZ8IVoJd8leCrUW6WMVC8Fty\n" +
                    "u7Mz616I3goexEIYlt23w+Ptm5nFss697QmIvcdBa+7ipv9nVxzTJZ5a9mXYS2JaT/rLcaqPh/DW\n" +
                    "RwWYLtFNwLfn5yidfy8ihfv3gcl+woTIBUqcKL/G6Wu93QHh9dtzE7dHaQS6OXili5Wq1ptJDiIC\n" +
                    "+pnUoEzgCRcOsjVCmdf3WwnMx0PIgb3NLVTVmf5DEPO9tdfcgW4WMlqfEc+txdkwIQIuDqvN7mP2\n" +
                    "dUZwOpszaYhqRZ+U/SUllWd6VOVPAlBb9SwRA0F0dzYxXnKoAW0sbS0tBH+AdlqolXaihT9Ai8PO\n" +
                    "SixtD+FKuUZrRQTBzsLWVsFGsDhPkv0YZy8im5M9jGJhSBPesLx98+ZNeLp1wf7mqUa72tGV7liR\n" +
                    "9YAxIw9+GNNGj9SY5eQwBhxqUQD8F6wXp8PjnXly+G7z9nBzVpelE6KWrLTC4fgnWhczR2F5sDHT\n" +
                    "vrxb3TtL0nFjjOw8y6uG1m+v7fV4qRnGdQ/rAW00QY8dLDdOzu9xZHLKflJYJ2Nz263rozUSaTTo\n" +
                    "dnVU+WjUoVJKcHF685ikE24PHp5eCAoE5RANt/QI4tdaayWzHIxApktlnKOxEArA8nj3sfY6hFKF\n" +
                    "soGT4jb73DKOaCPEAKCSbs70tdG7EbRRWZYzYk3USmUcuYUUwBfIKaov7Hu1zjvFKgUxxOh1Ifrj\n" +
                    "QGMhECyIP3fud7VmQVSMBfbUKUEidKDcp7X6f/H0LgA11vPaRBCFdybp1m1rEtRDEfGioj2bq72J\n" +
                    "J6N48CoIgiAYT14KHrx5E4qgeNBz8eStf4A9KMZT1YhWavyBRYuhNdk0+974zWxa0zVvIcIesiyb\n" +
                    "Zfbt2+998+a9bzKcDBiy8rnZGDXXhim7VpCda49HEHUa17samGp1usQ2RD+fH/dzcVf7nwwJW7/v\n" +
                    "XDoJj48Wl19/785dmKlWjpembLuqN9avP3yx9H7Dyf0014NRd9qtauUEU/jq7Yfa/Hlse4wxRFbP\n" +
                    "Hz04vnh79t7Td3ML9TRx6yFG6XTV5/HN09guaD3W3AxXvqy7UqqI+FplppQLU17PGwH1TjRElMvl\n" +
                    "j1y82/il9gTBRrN5v3rqyrkyGvyNs8duPVlRSkINrgefPdeoyOXLD37wgWDftAqKhenDV+efaa3x\n" +
                    "6Ez5EEPGCB7k5Nseb3e2Xq6Ghf2FnZFgskjQx0pBONjeJogdcRpjrnG8+bi2t1jqNwPXbIyOieiL\n" +
                    "798lwzLXEARRrf4VO4RdZmzHwYnFjlBiJTRgyYiVjy1y4p7i6zMz8bj9YVwkDzIhNtIIuJgoaYMV\n" +
                    "HEUGqNH8DKUQInNtPZMFmLBhMEIQChSRI4SGRU14lWkQanzN4gVq51dCncJ1t+tQc5JN4/VQ4xMG\n" +
                    "MyFyLWYI4LoDG+6EjXviSkpqhkjhQDI+X17dbG99+vYzYaM8rtU/I68ba03cix5EYcYR9rOeWxba\n" +
                    "n0pO8fZ/Htqf9Dw1ZEdXWvsTfxMxUXrGJvq6hJGmMcOOPooSxzMZdvSsUP8RoD2rCYkqCqP33vee\n" +
                    "8/dmxlEZB4qwIGkh7tpGYJDgopUggStp0aqNC6NFu1oFRS0MWkRBFFiuCpJKEqIgyaIfLKTCBMdE\n" +
                    "m0ydn/fuvd3ve290DH32hmZiwGEWM8N8d8773vnuPeeMsv9PSK09KtjqCoKunASuaKfFDujqgN6h\n" +
                    "R7UG0f/uoY7XfN7KZtdDinA4YNRB+GXZYjVbSMXr9iXNhGmA/AZrRZdzfC6T+zK/YgsaDhn/gR6Z\n" +
                    "hYW+jl3X+nvWbGzXmaEHE/Mnu9oGutv3JJ0wx+Kobt1ERsGnSgHpS6vW4P3J83ffWdSAoK28wyV+\n" +
                    "/Jbfmp+Li72HUjdOH+M8h6GXnJhabN/bFAyg84DOKu1C8ZZQxC3xAta8hFK+2omLYzfHZqLRyFbq\n" +
                    "xZvTvmtgDMR6lcbowdZGFKpEmb8Pn9N3Hr99NP7148yPXyv5llS8dXeit7O9u6NNOmpWEJ2J6/2H\n" +
                    "LWvk9rPZaMysyuECvkVulNkAd3R8qvvscKYQiMQSRI8RMx6M0rSU6Wn74YXnpy6Pjl7qOdCSUnpZ\n" +
                    "yXSNyL6j+0dezeQsi/nkCXO9jb+n/ceeo2nBwXsvjvQP5QPNkYZmoht4IY7cFkrohmL1GTs8cPWp\n" +
                    "FHbRbIvm+qAu85IXXMP518+yxCn4xBJ6aPr07NyV4TeG2cQU3M1vHdV04+XknLJDWmlfhZdt+7eC\n" +
                    "yclHhDN2miZff0q//7YUa0xu+belaq/kiv2qBF4q9kOKgRfvZA9+xrGsw0WqDYNj6gIXrDPyPbPs\n" +
                    "RCJbr0bVgQD+D0pgZBmFNwQ/9Nu4sgZR/ZJA0DbUckoQCt8mx0NwUCIRNLxxEUv/9Cij00JC7qEA\n" +
                    "uJ3GGy28lpIUcxKhSmSx0wJyCGSaTwxlcRo2W05sW9g2dlpijCG9loItAxisSqhk6rucMC6wivin\n" +
                    "Rzm7h4RExIlGYBApcbMXr6UoJjCQmkikh4LLbaRHMfasrGDCVnOAXOw0F05047GUGkSHUpAiKdAU\n" +
                    "sySnSsoqcBp7xqibpjBso/Phdp3mtJjBUPg7GBm1TeGmUVDnOd+grVWRyzBpFQFIQRkNJGid6Qm6\n" +
                    "AFV2tvTwl0aEBeOE6pUfRD3AzORGMYCwvJdSyi/UUHqIYNdpad5e/UhFVq2qVt14LRrb2nTjtRiL\n" +
                    "1SCnfwNnLohWtIYWqAAAAABJRU5ErkJggg==";

            // Decoding the top bar logo and showing it
            byte[] encodedByteArray = Base64.decode(logoStr.replaceAll("\n", ""), Base64.DEFAULT);
            // BitmapFactory returns null when the bytes are not a decodable image, and showImage
            // then receives that null.
            Bitmap logoImage = BitmapFactory.decodeByteArray(encodedByteArray, 0, encodedByteArray.length);
            BaseScreen.getTopScreen().showImage(logoImage);

            // Initializing the page
            BaseScreen.getTopScreen().initialize();
            // Stores the analytics screen name that is current after initialize into the screen's
            // prefix. onBackPressed restores it when a pop brings this screen back to the top.
            BaseScreen.getTopScreen().prefix = AnalyticsReporter.getCurrentScreenName();
        }
        catch (Exception exception) {
            // The system error is logged with its stack trace as the detail.
            AnalyticsReporter.logError("int_errgen", AnalyticsReporter.buildParameter("int_errgen_systemerror", Log.getStackTraceString(exception)));
            exception.getStackTrace();
        }

        TraceLevel endLevel = TraceLevel.L3;
        TraceOperation endOperation = TraceOperation.UNKNOWN;
        TraceStage endPhase = TraceStage.FINISH;
    }

    /**
     * When true, the next onResume that gets past the canExit check pushes a new SignInScreen and
     * clears the flag. It is package-visible so that other classes in this package can set it.
     */
    boolean resumeRequested = false;

    @Override
    public void onResume() {
        // Trace markers
        TraceLevel startLevel = TraceLevel.L3;
        TraceOperation startOperation = TraceOperation.UNKNOWN;
        TraceStage startPhase = TraceStage.START;

        // Android requires the super call, and it must come before the method can return.
        super.onResume();

        // When the top screen reports it can exit, the rest of the method is skipped, and a
        // pending resumeRequested stays set for a later resume.
        if (BaseScreen.getTopScreen().canExit()){
            return;
        }

        if (resumeRequested) {
            // Clearing the flag right after the push means one request yields exactly one new
            // sign-in screen.
            BaseScreen.pushScreen(new SignInScreen());
            resumeRequested = false;
        }

        TraceLevel endLevel = TraceLevel.L3;
        TraceOperation endOperation = TraceOperation.UNKNOWN;
        TraceStage endPhase = TraceStage.FINISH;
    }

    @Override
    public void onBackPressed(){
        // With an empty stack the back key is swallowed, and the activity is not finished by it.
        if (BaseScreen.isStackEmpty()){
            return;
        }

        // Trace markers
        TraceLevel startLevel = TraceLevel.L3;
        TraceOperation startOperation = TraceOperation.UNKNOWN;
        TraceStage startPhase = TraceStage.START;

        // Going back as long as we are not in a running process, and the current screen is not a mandatory one to complete
        // If we were doing a running a process, then nothing should happen
        if ((BaseScreen.isIdle()) && (!(BaseScreen.getTopScreen().isSkippable()))) {
            // Records whether the activity exited, so that the screen-name restore below runs only
            // when a screen is still on top after a successful pop.
            boolean poped = false;
            // Popping the current screen, fails when it is the last one on the stack
            if (!(BaseScreen.popScreen())) {
                // popScreen returned false, which means the current screen is the last one on the
                // stack, so the default back handling ends the activity instead.
                poped = true;
                // We were on the first activity screen, so exiting the Activity
                super.onBackPressed();

                // Notifying the completion listener of the cancellation
                OperationResult wrapper = new OperationResult();
                // Whoever started the flow still receives a completion, carrying
                // ErrorUiOperationIsCancelled, when the user backs out of the first screen.
                wrapper.setErrorCode(NetworkError.ErrorUiOperationIsCancelled);
                BaseScreen.getCompletionListener();
                CallbackHolder.getCallback().onCompleted(wrapper);
            }
            // Example: popping from a second screen back to the first sets the analytics name to
            // the prefix that the first screen stored in onCreate.
            if(!poped)
                AnalyticsReporter.setCurrentScreenName(BaseScreen.getTopScreen().prefix);

            TraceLevel endLevel = TraceLevel.L3;
            TraceOperation endOperation = TraceOperation.UNKNOWN;
            TraceStage endPhase = TraceStage.FINISH;
        }
    }
}
