/*
 * Shared base for suggestions that also carry an id and an image.
 */
package de.mellatec.android.suggest.model;

public abstract class RichSuggest extends Suggest {
    public String id;
    public String image;

}
