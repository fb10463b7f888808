package com.tickaroo.ticker.comments.rx;

import com.tickaroo.tiklib.string.TikStringUtils;
import com.tickaroo.ui.model.screen.TikScreenItem;
import com.tickaroo.ui.model.screen.TikScreenModel;

import java.util.Collections;

import rx.functions.Func1;

/**
 * Sorts a screen model's items in place by their row's _sort string and returns the same model, so
 * it can serve as an Rx mapping step.
 */
public class TikCommentsReverseFunc implements Func1<TikScreenModel, TikScreenModel> {

	@Override
	public TikScreenModel call(TikScreenModel screenModel) {

		// Collections.sort is stable, so items with equal _sort values also keep their relative
		// order.
		Collections.sort(screenModel.getScreenItems(), (screenItem1, screenItem2) -> {
			if (checkSortDataExists(screenItem1) && checkSortDataExists(screenItem2)) {
				// The comparison is on strings, so "10" sorts before "9". Items without sort data
				// come first, in their old order.
				return screenItem1.getRow().get_sort().compareTo(screenItem2.getRow().get_sort());
			} else {
				return Boolean.compare(checkSortDataExists(screenItem1), checkSortDataExists(screenItem2));
			}
		});

		return screenModel;
	}

	/**
	 * Counts as sort data only when the item, its row and a non-empty _sort value are all present.
	 */
	private boolean checkSortDataExists(TikScreenItem screenItem) {
		return screenItem != null && screenItem.getRow() != null && TikStringUtils.isNotEmpty(screenItem.getRow().get_sort());
	}
}
