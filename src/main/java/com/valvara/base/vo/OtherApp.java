/*
 * An entry for another app: a name, an ImageView and a link. All three are set once in the
 * constructor and only read afterwards, as there are no setters.
 */
package com.valvara.base.vo;

import android.widget.ImageView;

public class OtherApp {

	private String name;

	private ImageView image;

	private String link;

	public OtherApp(String name, ImageView image, String link) {
		this.name = name;
		this.image = image;
		this.link = link;
	}

	public String getName() {
		return name;
	}

	public ImageView getImage() {
		return image;
	}

	public String getLink() {
		return link;
	}
}
