/*
 * Draws LineView, AnalysisHistogram and BlankFillQuestion1View into bitmap canvases whose draw
 * methods are overridden to record what they receive. Each test checks that setting data again
 * replaces what the view shows rather than adding to it. The charts are judged by the texts,
 * circles and horizontal lines they draw. The fill question is judged by its child count after two
 * setValue calls.
 */
package com.iflytek.commonlibrary.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkDetailMainModel;
import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkDetailSubModel;
import com.iflytek.commonlibrary.homeworkdetail.other.HomeworkState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The charts and the fill-question body shown again with new data. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ViewsRulesTest {

    /**
     * One activity per test instance serves as the context for every view.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** The texts a view draws. */
    private static List<String> texts(android.view.View view) {
        // Records each drawText string in draw order. All other drawing goes into a 400 by 400
        // bitmap and is not checked.
        List<String> texts = new ArrayList<>();
        view.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        return texts;
    }

    @Test
    public void chartsDrawTheirLatestData() throws Exception {
        LineView line = new LineView(activity);
        // The second setData replaces the first. A series of 3 and 7 gives a scale labelled 0 to 8
        // in steps of 2, followed by the subject name, and nothing of the 80 and 100 series is
        // drawn.
        line.setData(Collections.singletonList("数学"), Collections.singletonList(Arrays.asList(80, 100)));
        line.setData(Collections.singletonList("数学"), Collections.singletonList(Arrays.asList(3, 7)));
        assertEquals(Arrays.asList("0", "2", "4", "6", "8", "数学"), texts(line));
        // A shorter series is spread over the same width as the longest, and the top of the scale
        // (40) lies on the top grid line.
        line.layout(0, 0, 400, 300);
        // The series have 6 and 4 points, so circles 0 to 5 belong to the first and 6 to 9 to the
        // second. Circles 5 and 9 are each series' last point, and point 9 is the value 40.
        line.setData(Arrays.asList("数学", "语文"), Arrays.asList(Arrays.asList(1, 2, 3, 4, 5, 6), Arrays.asList(1, 2, 3, 40)));
        List<Float> xs = new ArrayList<>();
        List<Float> ys = new ArrayList<>();
        float[] top = {Float.MAX_VALUE};
        line.draw(new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawCircle(float x, float y, float radius, Paint paint) {
                xs.add(x);
                ys.add(y);
            }

            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                // Only horizontal lines are kept as grid lines, and top holds the smallest y among
                // them.
                if (startY == stopY) {
                    top[0] = Math.min(top[0], startY);
                }
            }
        });
        // The two last points share an x within 3 px, so the shorter series ends at the right edge
        // as well.
        assertEquals(xs.get(5), xs.get(9), 3f);
        assertEquals(top[0], ys.get(9), 1f);

        AnalysisHistogram histogram = new AnalysisHistogram(activity);
        // Four bands are accepted.
        histogram.setData(Arrays.asList(1, 2, 3, 4));
        try {
            histogram.setData(Arrays.asList(1, 2, 3, 4, 5));
            fail("five bands are refused");
        } catch (Exception refused) {
            // the four bands set before stay
        }
        // "4" is still drawn after the refused call, so the failed setData left the earlier bands
        // in place.
        assertTrue(texts(histogram).contains("4"));
    }

    @Test
    public void aFillQuestionShownAgainHoldsOneHint() {
        HomeworkDetailMainModel model = new HomeworkDetailMainModel();
        // The main model has an empty sub list, and the state is marked as a teacher's.
        model.setHomeworkDetailSubList(new ArrayList<HomeworkDetailSubModel>());
        HomeworkState state = new HomeworkState();
        state.isTeacher = true;
        BlankFillQuestion1View view = new BlankFillQuestion1View(activity);
        view.setValue(model, state);
        view.setValue(model, state);
        // Calling setValue a second time leaves exactly two children, so repeat calls must not
        // append more views.
        assertEquals(2, view.getChildCount());
    }
}
