package o

import androidx.collection.SimpleArrayMap

typealias SimpleMap<K, V> = SimpleArrayMap<K, V>
