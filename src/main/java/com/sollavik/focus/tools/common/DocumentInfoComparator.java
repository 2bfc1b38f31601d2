/*
 * Orders DocumentInfo records by one field name, chosen at construction and passed to
 * DocumentInfo.compareOrdered on every comparison, so it serves as a raw Comparator for sorting
 * such records.
 */
package com.sollavik.focus.tools.common;

import com.sollavik.focus.common.DocumentInfo;
import java.util.Comparator;

public class DocumentInfoComparator implements Comparator
{
	private String	sortField	= "requestid";

	//--- constructor() ---.
	public DocumentInfoComparator(String sortField) {
		setSortField(sortField);
	}

	//--- setSortField() ---.
	private void setSortField(String sortField) {
		// A null name resets to requestid, while an unlisted or differently cased name such as
		// "Date" is ignored and the default requestid stays.
		if(sortField == null) {
			this.sortField = "requestid";
		} else if(SortableFields.sortableFields.contains(sortField)) {
			this.sortField = sortField;
		}
	}

	//--- compareDocuments() ---.
	public int compareDocuments(DocumentInfo doc1, DocumentInfo doc2) {
		return DocumentInfo.compareOrdered(doc1, doc2, sortField, true);
	}

	//--- equals() ---.
	@Override
	public boolean equals(Object obj) {
		return obj == this;
	}

	//--- compare() ---.
	@Override
	public int compare(Object o1, Object o2) {
		return compareDocuments((DocumentInfo) o1, (DocumentInfo) o2);
	}
}
