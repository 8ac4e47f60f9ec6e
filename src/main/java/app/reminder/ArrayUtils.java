/*
 * Static helpers for collection and string utilities, comparator sorting, a non-negative
 * remainder, and redrawing the clock app widget. updateWidget builds a RemoteViews for one widget
 * id and pushes it with updateAppWidget. The views hold two click targets, the label of the
 * earliest reminder read from AlarmStore, bitmaps of the rotated hour and minute hands, and
 * bitmaps of the weekday and day of month. handAngle and createTextBitmap are the drawing helpers
 * it uses. refreshWidgets finds every placed instance of the widget provider and hands their ids
 * to the provider's onUpdate.
 */
package app.reminder;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.widget.RemoteViews;

import com.bridevex.vacationclock.MainActivity;
import com.bridevex.vacationclock.R;
import com.bridevex.vacationclock.ReceiverActivity;
import com.bridevex.vacationclock.VacationClockWidget;

import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

import kotlin.jvm.internal.Intrinsics;

public final class ArrayUtils {
    /**
     * Wraps the array as a fixed-size list backed by it, so set writes through to the array and
     * add or remove throw. A null array is rejected by the Kotlin parameter check, which throws
     * before the trailing throw is reached.
     */
    public static final <T> List<T> toFixedList(T[] array) {
        if (array != null) {
            List<T> list = Arrays.asList(array);
            Intrinsics.checkExpressionValueIsNotNull(list, "ArraysUtilJVM.asList(this)");
            return list;
        } else {
            Intrinsics.checkParameterIsNotNull(array, "$this$asList");
            throw null;
        }
    }

    /**
     * Linear search that stops at the first match. A null element matches only a null slot; any
     * other element is compared with equals through areEqual. Searching {"a", null} for null finds
     * index 1 and returns true, while an empty array leaves index at -1 and returns false.
     */
    public static final <T> boolean arrayContains(T[] array, T element) {
        if (array != null) {
            int index = -1;
            if (element == null) {
                for (int i = 0; i < array.length; i++) {
                    if (array[i] == null) {
                        index = i;
                        break;
                    }
                }
            } else {
                for (int i = 0; i < array.length; i++) {
                    if (Intrinsics.areEqual(element, array[i])) {
                        index = i;
                        break;
                    }
                }
            }
            return index >= 0;
        } else {
            Intrinsics.checkParameterIsNotNull(array, "$this$contains");
            throw null;
        }
    }

    /**
     * Renders text onto a new 512x512 bitmap, centred horizontally on x with y as the baseline, at
     * the size that makes its measured bounds fit within maxWidth by maxHeight.
     */
    public static final Bitmap createTextBitmap(String text, int color, float x, float y, float maxWidth, float maxHeight) {
        Bitmap bitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        paint.setTextSize((float) 75);
        Rect rect = new Rect();
        // Measures the text at the reference size 75. Multiplying 75 by the ratio of allowed size
        // to measured size then gives the size that fits.
        paint.getTextBounds(text, 0, text.length(), rect);
        // scale the text so it fits into maxWidth x maxHeight
        float widthScaled = maxWidth * ((float) 75) / rect.width();
        // Takes the smaller of the two sizes so both limits hold. Text measuring 150 by 50 with
        // limits 95 by 30 gives 47.5 from width and 45 from height, so 45 is used.
        float min = Math.min(maxHeight * ((float) 75) / rect.height(), widthScaled);
        paint.setTextSize(min);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, x, y, paint);
        return bitmap;
    }

    /**
     * Rebuilds the whole view of one widget and returns true once it is pushed. A null timer is
     * rejected by the Kotlin check before any work is done.
     */
    public static final boolean updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Timer timer) {
        if (timer != null) {
            System.out.println("uuuuuuuuuuuuuuu update all widgets");
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.vacation_clock_widget);
            System.out.println("uuuuuuuuuuuuuuu start widget calcs");
            // Tapping the add button opens MainActivity with isToAddNewTimer set, carried as the
            // "intent" extra of an intent to ReceiverActivity.
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("isToAddNewTimer", true);
            Intent intent2 = new Intent(context, ReceiverActivity.class);
            intent2.putExtra("intent", intent);
            // Both PendingIntents here use request code 0 and the same target class, so the
            // differing actions are what keep them apart. Intent equality ignores extras, so
            // without them the two buttons would share one PendingIntent.
            intent2.setAction(String.valueOf(2));
            // FLAG_UPDATE_CURRENT replaces the stored extras on every refresh.
            remoteViews.setOnClickPendingIntent(R.id.addTmrBtn, PendingIntent.getActivity(context, 0, intent2, PendingIntent.FLAG_UPDATE_CURRENT));
            Intent intent3 = new Intent(context, MainActivity.class);
            intent3.putExtra("index", 0);
            Intent intent4 = new Intent(context, ReceiverActivity.class);
            intent4.putExtra("intent", intent3);
            intent4.setAction(String.valueOf(-1));
            // One PendingIntent serves both the clock face and the reminder text, and both open
            // MainActivity at index 0.
            PendingIntent activity = PendingIntent.getActivity(context, 0, intent4, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.analogClockRL, activity);
            remoteViews.setOnClickPendingIntent(R.id.timerTB, activity);
            Calendar instance = Calendar.getInstance();
            Intrinsics.checkExpressionValueIsNotNull(instance, "Calendar.getInstance()");
            Date time = instance.getTime();
            if (time != null) {
                String timerText = "";
                String minuteFormatExpr = "SimpleDateFormat(\"mm\", Locale.US).format(tmNow)";
                float hourAngle;
                Bitmap hourBitmap;
                Canvas canvas;
                Paint paint;
                Bitmap hourHand;
                RectF rectF;
                System.out.println("uuuuuuuuuuuuuuu getting widget last timer");
                // The load happens before the try block, so a failure while loading is not turned
                // into the data-error text.
                AlarmStore.Companion.loadAlarms(context);
                try {
                    // With no reminders the text is the no-coming-alarms string. Any Throwable
                    // inside this block shows the data-error string instead, and the hands and
                    // dates are drawn in every case.
                    if (AlarmStore.alarms.size() != 0) {
                        Date date = null;
                        String timerName = timerText;
                        Calendar nowCalendar = Calendar.getInstance();
                        Intrinsics.checkExpressionValueIsNotNull(nowCalendar, "Calendar.getInstance()");
                        Date now = nowCalendar.getTime();
                        if (now != null) {
                            // pick the reminder that triggers first
                            for (Reminder reminder : AlarmStore.alarms) {
                                Date nextTrigger = reminder.getNextTrigger();
                                // Reminders with no next trigger are skipped. The strict before
                                // test keeps the first of several reminders that share the same
                                // trigger.
                                if (nextTrigger != null && (date == null || nextTrigger.before(date))) {
                                    timerName = reminder.name;
                                    date = nextTrigger;
                                }
                            }
                            // Only the earliest trigger is compared with now. If it is null or not
                            // later than now, the no-coming-alarms text is used.
                            if (!(date == null || !date.after(now))) {
                                // The default label is the full weekday, day and month name in the
                                // default locale, then two spaces, then formatTime of the trigger.
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEEE, d MMMM  ");
                                String dateText = simpleDateFormat.format(date);
                                ReminderDates.Helper helper = ReminderDates.instance;
                                Time triggerTime = new Time(date.getTime());
                                StringBuilder sb = new StringBuilder();
                                sb.append(dateText);
                                sb.append(helper.formatTime(triggerTime));
                                timerText = sb.toString();
                                // Today and tomorrow replace the date part with a localized word,
                                // a comma and the time. The tomorrow check runs last, so it wins
                                // if both helpers return true.
                                if (helper.isToday(date)) {
                                    StringBuilder todayBuilder = new StringBuilder();
                                    todayBuilder.append(context.getString(R.string.today));
                                    todayBuilder.append(", ");
                                    todayBuilder.append(helper.formatTime(new Time(date.getTime())));
                                    timerText = todayBuilder.toString();
                                }
                                if (helper.isTomorrow(date)) {
                                    StringBuilder tomorrowBuilder = new StringBuilder();
                                    tomorrowBuilder.append(context.getString(R.string.tomorrow));
                                    tomorrowBuilder.append(", ");
                                    tomorrowBuilder.append(helper.formatTime(new Time(date.getTime())));
                                    timerText = tomorrowBuilder.toString();
                                }
                                // Prefixes the reminder name in parentheses, so a reminder named
                                // Gym yields "(Gym) " followed by the date text.
                                StringBuilder labelBuilder = new StringBuilder();
                                labelBuilder.append('(');
                                labelBuilder.append(timerName);
                                labelBuilder.append(')');
                                labelBuilder.append(' ');
                                labelBuilder.append(timerText);
                                timerText = labelBuilder.toString();
                            } else {
                                timerText = context.getString(R.string.no_coming_alarms);
                                Intrinsics.checkExpressionValueIsNotNull(timerText, "context.getString(R.string.no_coming_alarms)");
                            }
                        } else {
                            Intrinsics.throwNpe();
                            throw null;
                        }
                    } else {
                        timerText = context.getString(R.string.no_coming_alarms);
                        Intrinsics.checkExpressionValueIsNotNull(timerText, "context.getString(R.string.no_coming_alarms)");
                    }
                } catch (Throwable error) {
                    timerText = context.getString(R.string.data_error);
                    Intrinsics.checkExpressionValueIsNotNull(timerText, "context.getString(R.string.data_error)");
                }
                remoteViews.setTextViewText(R.id.timerTB, timerText);
                System.out.println("uuuuuuuuuuuuuuuuu last timer is: " + timerText);
                // Minutes and 12-hour hours are read as text in the US locale so Integer.parseInt
                // gets ASCII digits. At 10:45 the minute is 45 and the hour is 45/60 + 10 = 10.75,
                // and both midnight and noon read as 12.
                SimpleDateFormat minuteFormat = new SimpleDateFormat("mm", Locale.US);
                String minuteText = minuteFormat.format(time);
                Intrinsics.checkExpressionValueIsNotNull(minuteText, minuteFormatExpr);
                float minute = (float) Integer.parseInt(minuteText);
                System.out.println("uuuuuuuuuuuuuuuuuformatted minute: " + minute);
                SimpleDateFormat hourFormat = new SimpleDateFormat("hh", Locale.US);
                String hourText = hourFormat.format(time);
                Intrinsics.checkExpressionValueIsNotNull(hourText, "SimpleDateFormat(\"hh\", Locale.US).format(tmNow)");
                float hour = minute / ((float) 60) + ((float) Integer.parseInt(hourText));
                // The hour hand turns by the fractional hour, so it moves between the hour marks
                // as the minutes pass.
                hourAngle = handAngle(hour, ClockHand.Hour);
                hourBitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(hourBitmap);
                paint = new Paint();
                String outputLabel = "output";
                String dayFormatExpr = "SimpleDateFormat(\"E\").format(tmNow)";
                paint.setAntiAlias(true);
                hourHand = BitmapFactory.decodeResource(context.getResources(), R.drawable.h2_hour4);
                rectF = new RectF(0.0f, 0.0f, (float) 512, (float) 512);
                // Rotation must come before drawBitmap because it only changes the matrix for
                // later draws. It pivots about 256,256, the centre of the 512 square that the hand
                // image is stretched over.
                canvas.rotate(hourAngle, (float) 256, (float) 256);
                canvas.drawBitmap(hourHand, (Rect) null, rectF, paint);
                Intrinsics.checkExpressionValueIsNotNull(hourBitmap, "output");
                remoteViews.setImageViewBitmap(R.id.hrImg1, hourBitmap);
                // The minute hand repeats the same steps, driven by the whole minute value.
                float minuteAngle = handAngle(minute, ClockHand.Minute);
                Bitmap minuteBitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
                Canvas minuteCanvas = new Canvas(minuteBitmap);
                Paint minutePaint = new Paint();
                minutePaint.setAntiAlias(true);
                Bitmap minuteHand = BitmapFactory.decodeResource(context.getResources(), R.drawable.h2_minute4);
                RectF minuteRect = new RectF(0.0f, 0.0f, (float) 512, (float) 512);
                minuteCanvas.rotate(minuteAngle, (float) 256, (float) 256);
                minuteCanvas.drawBitmap(minuteHand, (Rect) null, minuteRect, minutePaint);
                Intrinsics.checkExpressionValueIsNotNull(minuteBitmap, outputLabel);
                remoteViews.setImageViewBitmap(R.id.mntImg1, minuteBitmap);
                // The weekday abbreviation in the default locale is drawn at 365,267 within 95 by
                // 30. The two-digit day of month is drawn at 137,275 within 40 by 30.
                String dayText = new SimpleDateFormat("E").format(time);
                Intrinsics.checkExpressionValueIsNotNull(dayText, dayFormatExpr);
                remoteViews.setImageViewBitmap(R.id.dayImg, createTextBitmap(dayText, Color.parseColor("#457896"), 365.0f, 267.0f, 95.0f, 30.0f));
                String dayOfMonthText = new SimpleDateFormat("dd").format(time);
                Intrinsics.checkExpressionValueIsNotNull(dayOfMonthText, "SimpleDateFormat(\"dd\").format(tmNow)");
                remoteViews.setImageViewBitmap(R.id.dateImg, createTextBitmap(dayOfMonthText, Color.parseColor("#457896"), 137.0f, 275.0f, 40.0f, 30.0f));
                // Nothing reaches the widget until this single call, which replaces its views with
                // the ones built above.
                appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
                return true;
            }
            Intrinsics.throwNpe();
            throw null;
        }
        Intrinsics.checkParameterIsNotNull(timer, "timer");
        throw null;
    }

    /**
     * Asks the widget manager for every placed instance of the widget provider. When there is at
     * least one, it calls the provider's onUpdate directly with all the ids; with none it returns
     * without creating the provider.
     */
    public static final void refreshWidgets(Context context) {
        System.out.println("uuuuuuuuuuuuuuu getting widget last timer11111");
        new Thread();
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, VacationClockWidget.class));
        Intrinsics.checkExpressionValueIsNotNull(appWidgetIds, "appWidgetIds");
        if (!(appWidgetIds.length == 0)) {
            new VacationClockWidget().onUpdate(context, appWidgetManager, appWidgetIds);
        }
    }

    /**
     * Returns a reversed copy as a StringBuilder. StringBuilder.reverse keeps surrogate pairs in
     * order, so characters outside the basic plane survive. A null input is rejected by the Kotlin
     * check.
     */
    public static final CharSequence reversedText(CharSequence sequence) {
        if (sequence != null) {
            return new StringBuilder(sequence).reverse();
        }
        Intrinsics.checkParameterIsNotNull(sequence, "$this$reversed");
        throw null;
    }

    /**
     * Compares length characters of text from offset with other from otherOffset; when ignoreCase
     * is false the case-sensitive overload is used. Out-of-range offsets make regionMatches return
     * false rather than throw, and a null for either string is rejected.
     */
    public static final boolean regionMatchesAt(String text, int offset, String other, int otherOffset, int length, boolean ignoreCase) {
        if (text == null) {
            Intrinsics.checkParameterIsNotNull(text, "$this$regionMatches");
            throw null;
        } else if (other != null) {
            return !ignoreCase ? text.regionMatches(offset, other, otherOffset, length) : text.regionMatches(ignoreCase, offset, other, otherOffset, length);
        } else {
            Intrinsics.checkParameterIsNotNull(other, "other");
            throw null;
        }
    }

    /**
     * Returns an immutable one-element list. A null element is accepted and stored.
     */
    public static final <T> List<T> toSingletonList(T element) {
        List<T> singletonList = Collections.singletonList(element);
        Intrinsics.checkExpressionValueIsNotNull(singletonList, "java.util.Collections.singletonList(element)");
        return singletonList;
    }

    /**
     * Keeps the remainder non-negative for a positive divisor. For -7 and 3, % gives -1, then -1 +
     * 3 = 2, while 7 and 3 stay 1. A zero divisor throws ArithmeticException.
     */
    public static final int positiveMod(int value, int divisor) {
        int remainder = value % divisor;
        return remainder < 0 ? remainder + divisor : remainder;
    }

    // rotation in degrees of a clock hand for the given value
    public static final float handAngle(float value, ClockHand clockHand) {
        // The constant at ordinal 1 turns 30 degrees per unit and every other constant turns 6. So
        // 15 at 6 per unit gives 90, and 3.5 at 30 per unit gives 105.
        return ((float) (clockHand.ordinal() != 1 ? 6 : 30)) * value;
    }

    /**
     * Sorts in place with the stable Collections.sort. Lists of zero or one element are left
     * untouched, and a null list is rejected.
     */
    public static final <T> void sortWith(List<T> list, Comparator<? super T> comparator) {
        if (list == null) {
            Intrinsics.checkParameterIsNotNull(list, "$this$sortWith");
            throw null;
        } else if (list.size() > 1) {
            Collections.sort(list, comparator);
        }
    }
}
