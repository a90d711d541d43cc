/*
 * Wraps a mutable list of PrivacyControlRow objects with value-style equality: equals, hashCode
 * and toString all derive from that single list, and a null list is treated as a state of its own.
 */
package com.dorrizo.usercontext.internal.dialog;

import java.util.List;

public final class PrivacyControlParentRowsWithChildren {

	private List<PrivacyControlRow> subPrivacyControlRows;

    public final List<PrivacyControlRow> getSubPrivacyControlRows() {
        return subPrivacyControlRows;
    }

    public final void setSubPrivacyControlRows(List<PrivacyControlRow> subPrivacyControlRows) {
        this.subPrivacyControlRows = subPrivacyControlRows;
    }



	/**
	 * With a null list the hash is 31*1+0 = 31; otherwise it is 31 plus the list's own hash, which
	 * depends on element order.
	 */
	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime
				* result
				+ ((subPrivacyControlRows == null) ? 0 : subPrivacyControlRows
						.hashCode());
		return result;
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		PrivacyControlParentRowsWithChildren other = (PrivacyControlParentRowsWithChildren) obj;
		// Two null lists count as equal; a null on one side only does not.
		if (subPrivacyControlRows == null) {
			if (other.subPrivacyControlRows != null)
				return false;
		} else if (!subPrivacyControlRows.equals(other.subPrivacyControlRows))
			return false;
		return true;
	}

	@Override
	public final String toString() {
		return "PrivacyControlParentRowsWithChildren [subPrivacyControlRows="
				+ subPrivacyControlRows + "]";
	}

}
