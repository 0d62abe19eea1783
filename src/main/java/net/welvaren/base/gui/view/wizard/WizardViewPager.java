package net.welvaren.base.gui.view.wizard;

import android.content.Context;

import java.util.Map;

import net.welvaren.base.model.CustomViewPager;

/**
 * Pager for wizard pages that forwards the values from each page to a single WizardContainer.
 */
public class WizardViewPager extends CustomViewPager {
	/** Each view pager has a pointer to the Wizard Container. */
	protected WizardContainer wizard;
	
	/**
	 * Pages read the container through the wizard field, so it must be set here.
	 */
	public WizardViewPager(Context context, WizardContainer wizard) {
		super(context);
		this.wizard = wizard;
	}
	
	/** Put new values into container. */
	public void putValues(Map<String, Object> valuesToPut) {
		wizard.putValues(valuesToPut);
	}
}
