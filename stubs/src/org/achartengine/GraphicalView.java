/*
 * Draws only pie and bar charts, laying them out itself instead of through the library's chart
 * classes. Touches can pan a bar chart sideways but never zoom any chart, and only a pie slice can
 * be selected.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import java.util.Map;

import org.achartengine.model.CategorySeries;
import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Stand-in for the chart library's chart view. Draws either a pie chart (one slice per category
 * value, clockwise from the start angle) or a bar chart (one bar per series for each x value,
 * grouped side by side, with horizontal panning inside the pan limits). The last touch-down or
 * touch-up point is kept so that a click can ask which pie slice it hit.
 */
public class GraphicalView extends View {
	private CategorySeries pieSeries;
	private XYMultipleSeriesDataset dataset;
	private final DefaultRenderer renderer;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float touchX = -1;
	private float touchY = -1;
	private float lastMoveX;
	// Visible x range of the bar chart; NaN until the first draw.
	private double xMin = Double.NaN;
	private double xMax = Double.NaN;
	private float plotWidth;

	GraphicalView(Context context, CategorySeries series, DefaultRenderer renderer) {
		super(context);
		this.pieSeries = series;
		this.renderer = renderer;
	}

	GraphicalView(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
	}

	/**
	 * The pie slice under the last recorded touch (within the selectable buffer around the pie),
	 * or null when none was hit, clicks are disabled or this is not a pie chart.
	 */
	public SeriesSelection getCurrentSeriesAndPoint() {
		// A bar chart always gives null here, whereas the library's view also reports the series
		// and point under a touch in XY charts.
		if (pieSeries == null || !renderer.isClickEnabled() || touchX < 0) {
			return null;
		}
		float[] pie = pieGeometry();
		double dx = touchX - pie[0];
		double dy = touchY - pie[1];
		double total = pieTotal();
		if (total <= 0 || Math.sqrt(dx * dx + dy * dy) > pie[2] + renderer.getSelectableBuffer()) {
			return null;
		}
		double angle = Math.toDegrees(Math.atan2(dy, dx)) - renderer.getStartAngle();
		angle = (angle % 360 + 360) % 360;
		double start = 0;
		for (int i = 0; i < pieSeries.getItemCount(); i++) {
			double sweep = pieSeries.getValue(i) / total * 360;
			if (sweep > 0 && angle < start + sweep) {
				return new SeriesSelection(i);
			}
			start += sweep;
		}
		return null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
			touchX = event.getX();
			touchY = event.getY();
			lastMoveX = touchX;
		}
		// Only horizontal panning, clamped to the pan limits; the library's touch handling can
		// also pan vertically and pinch-zoom when the renderer allows it.
		if (dataset != null && ((XYMultipleSeriesRenderer) renderer).isPanXEnabled()) {
			if (action == MotionEvent.ACTION_MOVE && plotWidth > 0 && !Double.isNaN(xMin)) {
				pan((lastMoveX - event.getX()) * (xMax - xMin) / plotWidth);
				lastMoveX = event.getX();
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	private void pan(double deltaX) {
		double[] limits = ((XYMultipleSeriesRenderer) renderer).getPanLimits();
		double shift = deltaX;
		if (limits != null && xMax + shift > limits[1]) {
			shift = limits[1] - xMax;
		}
		if (limits != null && xMin + shift < limits[0]) {
			shift = limits[0] - xMin;
		}
		xMin += shift;
		xMax += shift;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setTypeface(renderer.getLabelFont());
		if (pieSeries != null) {
			drawPie(canvas);
		} else {
			drawBars(canvas);
		}
	}

	/** Centre x, centre y and radius of the pie inside the margins. */
	private float[] pieGeometry() {
		int[] m = renderer.getMargins();
		float width = getWidth() - m[1] - m[3];
		float height = getHeight() - m[0] - m[2];
		float radius = Math.min(width, height) / 2;
		if (renderer.isShowLabels()) {
			radius -= renderer.getLabelsTextSize() * 1.5f;
		}
		return new float[] { m[1] + width / 2, m[0] + height / 2, Math.max(radius, 0) };
	}

	private double pieTotal() {
		double total = 0;
		for (int i = 0; i < pieSeries.getItemCount(); i++) {
			total += pieSeries.getValue(i);
		}
		return total;
	}

	private void drawPie(Canvas canvas) {
		double total = pieTotal();
		if (total <= 0) {
			return;
		}
		float[] pie = pieGeometry();
		float cx = pie[0], cy = pie[1], r = pie[2];
		RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
		float textSize = renderer.getLabelsTextSize();
		float angle = renderer.getStartAngle();
		for (int i = 0; i < pieSeries.getItemCount(); i++) {
			float sweep = (float) (pieSeries.getValue(i) / total * 360);
			SimpleSeriesRenderer sr = renderer.getSeriesRendererAt(i);
			paint.setStyle(Paint.Style.FILL);
			if (sr.isGradientEnabled() && r > 0) {
				paint.setShader(new RadialGradient(cx, cy, r, sr.getGradientStart(),
						sr.getGradientStop(), Shader.TileMode.CLAMP));
			} else {
				paint.setColor(sr.getColor());
			}
			canvas.drawArc(oval, angle, sweep, true, paint);
			paint.setShader(null);
			if (sweep > 0) {
				double mid = Math.toRadians(angle + sweep / 2);
				float cos = (float) Math.cos(mid), sin = (float) Math.sin(mid);
				paint.setColor(renderer.getLabelsColor());
				paint.setTextSize(textSize);
				if (renderer.isDisplayValues()) {
					paint.setTextAlign(Paint.Align.CENTER);
					canvas.drawText(format(pieSeries.getValue(i)), cx + r * 0.6f * cos,
							cy + r * 0.6f * sin + textSize / 3, paint);
				}
				if (renderer.isShowLabels()) {
					paint.setTextAlign(cos >= 0 ? Paint.Align.LEFT : Paint.Align.RIGHT);
					canvas.drawText(pieSeries.getCategory(i), cx + (r + textSize / 2) * cos,
							cy + (r + textSize / 2) * sin + textSize / 3, paint);
				}
			}
			angle += sweep;
		}
	}

	private void drawBars(Canvas canvas) {
		XYMultipleSeriesRenderer r = (XYMultipleSeriesRenderer) renderer;
		int[] m = r.getMargins();
		float legendHeight = r.isShowLegend() ? r.getLegendTextSize() * 2 : 0;
		RectF plot = new RectF(m[1], m[0], getWidth() - m[3], getHeight() - m[2] - legendHeight);
		plotWidth = plot.width();
		if (plot.width() <= 0 || plot.height() <= 0) {
			return;
		}

		// Data extent: min x, max x, min y, max y.
		double[] data = { Double.MAX_VALUE, -Double.MAX_VALUE, 0, 0 };
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			for (int i = 0; i < series.getItemCount(); i++) {
				data[0] = Math.min(data[0], series.getX(i));
				data[1] = Math.max(data[1], series.getX(i));
				data[2] = Math.min(data[2], series.getY(i));
				data[3] = Math.max(data[3], series.getY(i));
			}
		}
		if (data[0] > data[1]) {
			data[0] = 0;
			data[1] = 0;
		}
		// The visible x range lives in this view after the first draw, so later changes to the
		// renderer's x-axis min and max have no effect; the library reads them on each draw and
		// writes panning back into the renderer.
		if (Double.isNaN(xMin)) {
			xMin = Double.isNaN(r.getXAxisMin()) ? data[0] - 0.5 : r.getXAxisMin();
			xMax = Double.isNaN(r.getXAxisMax()) ? data[1] + 0.5 : r.getXAxisMax();
		}
		double yMin = Double.isNaN(r.getYAxisMin()) ? data[2] : r.getYAxisMin();
		double yMax = Double.isNaN(r.getYAxisMax()) ? data[3] : r.getYAxisMax();
		if (yMax <= yMin) {
			yMax = yMin + 1;
		}
		float unitX = (float) (plot.width() / (xMax - xMin));
		float unitY = (float) (plot.height() / (yMax - yMin));

		// y labels and horizontal grid lines
		paint.setTextSize(r.getLabelsTextSize());
		if (r.getYLabels() > 0) {
			double step = (yMax - yMin) / r.getYLabels();
			if (step >= 1) {
				step = Math.ceil(step);
			}
			for (double v = yMin; v <= yMax + step / 1000; v += step) {
				float y = (float) (plot.bottom - (v - yMin) * unitY);
				if (r.isShowGridX()) {
					paint.setColor(r.getGridColor());
					canvas.drawLine(plot.left, y, plot.right, y, paint);
				}
				paint.setColor(r.getYLabelsColor());
				paint.setTextAlign(r.getYLabelsAlign());
				canvas.drawText(format(v), plot.left - r.getYLabelsPadding(),
						y + r.getLabelsTextSize() / 3, paint);
			}
		}
		if (r.isShowAxes()) {
			paint.setColor(r.getAxesColor());
			canvas.drawLine(plot.left, plot.top, plot.left, plot.bottom, paint);
			canvas.drawLine(plot.left, plot.bottom, plot.right, plot.bottom, paint);
		}

		canvas.save();
		canvas.clipRect(plot.left, 0, plot.right, getHeight());
		// x labels: the text labels, and numeric ones when asked for
		paint.setColor(r.getXLabelsColor());
		paint.setTextAlign(Paint.Align.CENTER);
		float labelY = plot.bottom + r.getLabelsTextSize() + 2;
		for (Map.Entry<Double, String> label : r.getXTextLabels().entrySet()) {
			canvas.drawText(label.getValue(),
					(float) (plot.left + (label.getKey() - xMin) * unitX), labelY, paint);
		}
		for (int k = 0; k <= r.getXLabels() && r.getXLabels() > 0; k++) {
			double v = xMin + (xMax - xMin) * k / r.getXLabels();
			canvas.drawText(format(v), (float) (plot.left + (v - xMin) * unitX), labelY, paint);
		}
		// bars, grouped by x value, in series order
		int count = dataset.getSeriesCount();
		float barWidth = (float) (unitX / (count + r.getBarSpacing()));
		float base = (float) (plot.bottom - (Math.max(yMin, Math.min(0, yMax)) - yMin) * unitY);
		for (int s = 0; s < count; s++) {
			XYSeries series = dataset.getSeriesAt(s);
			SimpleSeriesRenderer sr = r.getSeriesRendererAt(s);
			for (int i = 0; i < series.getItemCount(); i++) {
				float left = (float) (plot.left + (series.getX(i) - xMin) * unitX)
						- count * barWidth / 2 + s * barWidth;
				float top = (float) (plot.bottom - (series.getY(i) - yMin) * unitY);
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(sr.getColor());
				canvas.drawRect(left, Math.min(top, base), left + barWidth, Math.max(top, base), paint);
				if (sr instanceof XYSeriesRenderer && ((XYSeriesRenderer) sr).isDisplayChartValues()) {
					XYSeriesRenderer xr = (XYSeriesRenderer) sr;
					paint.setColor(r.getLabelsColor());
					paint.setTextSize(xr.getChartValuesTextSize());
					paint.setTextAlign(xr.getChartValuesTextAlign());
					canvas.drawText(format(series.getY(i)), left + barWidth / 2,
							Math.min(top, base) - 3, paint);
				}
			}
		}
		canvas.restore();

		// axis titles
		paint.setColor(r.getLabelsColor());
		paint.setTextSize(r.getAxisTitleTextSize());
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(r.getXTitle(), plot.centerX(),
				labelY + r.getAxisTitleTextSize() + 2, paint);
		canvas.save();
		canvas.rotate(-90, r.getAxisTitleTextSize(), plot.centerY());
		canvas.drawText(r.getYTitle(), r.getAxisTitleTextSize(), plot.centerY(), paint);
		canvas.restore();

		// legend: a colour square and the series title for each series
		if (r.isShowLegend()) {
			float size = r.getLegendTextSize();
			float x = plot.left;
			float y = getHeight() - size / 2;
			paint.setTextSize(size);
			paint.setTextAlign(Paint.Align.LEFT);
			for (int s = 0; s < count; s++) {
				paint.setColor(r.getSeriesRendererAt(s).getColor());
				canvas.drawRect(x, y - size * 0.8f, x + size * 0.8f, y, paint);
				x += size * 1.2f;
				paint.setColor(r.getLabelsColor());
				String title = dataset.getSeriesAt(s).getTitle();
				canvas.drawText(title, x, y, paint);
				x += paint.measureText(title) + size;
			}
		}
	}

	private static String format(double value) {
		if (value == Math.rint(value)) {
			return String.valueOf((long) value);
		}
		return String.valueOf(Math.round(value * 100) / 100.0);
	}
}
