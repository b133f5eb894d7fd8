/*
 * Immutable dashboard entry fixed at construction; positionIndex is read directly, while the label
 * and url are read through getters.
 */
package com.dratavo.customview;

/**
 * One page of the dashboard: its label, its path on the server and its position.
 */
public class DashboardItem {

	private final String label;
	private final String url;
	public final int positionIndex;

	public DashboardItem(String label, String url, int positionIndex) {
		this.label = label;
		this.url = url;
		this.positionIndex = positionIndex;
	}

	public String getLabel() {
		return label;
	}

	public String getUrl() {
		return url;
	}
}
