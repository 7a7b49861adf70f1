package velrato.android.common.presentation.widget.graph

import velrato.android.common.data.unit.Timestamp

/** One point of a graph: a value at a moment. */
data class GraphEntry(val value: Int, val timestamp: Timestamp)
