package androidx.health.connect.client.records.metadata

import java.util.UUID

class Metadata(val id: String = UUID.randomUUID().toString())
