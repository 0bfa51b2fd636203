/*
 * Holds one list row's icon, name and description views, plus its position, which starts at -1.
 */
package com.pelrirel.mmglibs;

import android.widget.ImageView;
import android.widget.TextView;

public class MmgMktViewHolder
{
	public ImageView appIcon = null;
	public TextView appNameTxt = null;
	public TextView appDescTxt = null;
	public int pos = -1;
}
