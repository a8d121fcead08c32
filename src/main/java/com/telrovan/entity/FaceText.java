/*
 * Holds an integer id paired with a text string, both public and mutable.
 */
package com.telrovan.entity;

public class FaceText {

	public String text;
	public int id;

    public FaceText(int id,String text) {
        this.text = text;
        this.id = id;
    }
}
