/*
 * An adapter that renders a list of Tile objects into tile_view rows, reusing recycled views along
 * with the TileViewWrapper stored in their tag. Each row shows the tile number plus one, a decoded
 * result icon, and the question's time formatted by getTime.
 */
package com.valvara.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valvara.base.R;
import com.valvara.base.vo.Tile;

import java.util.ArrayList;

public class TilesAdapter extends BaseAdapter {
	Activity context;
	ArrayList<Tile> tiles;

	public TilesAdapter(Activity context, ArrayList<Tile> mTiles) {
		this.context = context;
		tiles = mTiles;
	}

	@Override
	public int getCount() {
		return tiles.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View currentView, ViewGroup viewGroup) {
		View tileView = currentView;
		TileViewWrapper wrapper;
		
		// A new view gets a new wrapper in its tag; a recycled view must already carry one, since
		// the else branch casts the tag.
		if (tileView == null) {
			LayoutInflater inflater = context.getLayoutInflater();
			tileView = inflater.inflate(R.layout.tile_view, null);
			wrapper = new TileViewWrapper(tileView);
			tileView.setTag(wrapper);
		} else {

			wrapper = (TileViewWrapper) tileView.getTag();
		}

		Tile tile = tiles.get(position);
		wrapper.getQuestionNumber()
				.setText(String.valueOf(tile.getNumber() + 1));
		Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
				tile.getDrawableId());

		wrapper.getResultIcon().setImageBitmap(icon);

		wrapper.getTimeText().setText(getTime(position));

		return tileView;
	}

	public String getTime(int tileId) {
		long timeTaken = tiles.get(tileId).getQuestion().getTimeTaken();
		// Example: 125 gives 2 minutes and 5 seconds, shown as "Time 02:05"; 6000 gives 100
		// minutes, shown as "Time 100:00" with no cap.
		long minutes = timeTaken / 60;
		long seconds = timeTaken % 60;
		return "Time "
				+ (minutes < 10 ? "0" + minutes : minutes)
				+ ":"
				+ (seconds < 10 ? "0" + seconds : seconds);
	}

}
