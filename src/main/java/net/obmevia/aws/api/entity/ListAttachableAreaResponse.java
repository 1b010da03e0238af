/*
 * Collects attachable areas from a response, on top of ApiResponse's common fields.
 */
package net.obmevia.aws.api.entity;

import java.util.ArrayList;

import net.obmevia.aws.api.entity.model.AttachableArea;

public class ListAttachableAreaResponse extends ApiResponse {
	ArrayList<AttachableArea> attachableAreas = new ArrayList<AttachableArea>();

	public ListAttachableAreaResponse() {

	}

	public ArrayList<AttachableArea> getAttachableAreas() {
		return attachableAreas;
	}

	/**
	 * Appends rather than replaces, so each call adds one entry; duplicates and null are kept.
	 */
	public void setAttachableArea(AttachableArea attachableArea) {
		this.attachableAreas.add(attachableArea);
	}

}
