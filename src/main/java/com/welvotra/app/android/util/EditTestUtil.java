/*
 * EditText that rewrites the editor options it hands to the input method so that the keyboard's
 * enter key can carry an action.
 */
package com.welvotra.app.android.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

public class EditTestUtil extends EditText {


	
	public EditTestUtil(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
	    InputConnection connection = super.onCreateInputConnection(outAttrs);

	    // imeActions holds only the action bits, so when the no-accessory flag is set, XOR with it
	    // turns each of those set bits off and zeroes the action field.
	    int imeActions = outAttrs.imeOptions&EditorInfo.IME_MASK_ACTION;
	    if ((outAttrs.imeOptions&EditorInfo.IME_FLAG_NO_ACCESSORY_ACTION) != 0) {
	        // clear the existing action
	        outAttrs.imeOptions ^= imeActions;
	        // set the no-accessory-action flag
	        outAttrs.imeOptions |= EditorInfo.IME_FLAG_NO_ACCESSORY_ACTION;
	    }
	    if ((outAttrs.imeOptions&EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) {
	        // Clearing this flag lets the keyboard show the action in place of a plain enter key.
	        outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
	    }

	    
	    return connection;
	}


}
