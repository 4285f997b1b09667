/*
 * Holds the three text views of one summary row, along with the SummaryAdapter that created it.
 */
package com.normevo.store60.activities;

import android.widget.TextView;

class SummaryRowHolder {

	TextView firstText;
	TextView secondText;
	TextView thirdText;

    final SummaryAdapter owner;

    SummaryRowHolder(SummaryAdapter owner) {

        this.owner = owner;
    }

}
