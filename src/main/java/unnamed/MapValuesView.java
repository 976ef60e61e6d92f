/*
 * Values view over one of three sources chosen by kind. Kind 0 is an AbstractMapMultimap whose
 * per-key collections are flattened, kind 1 is a ProxyMap, and kind 2, set by the AbstractMap
 * constructor, is a plain AbstractMap. Reads and clear go to the source. For kind 2, remove,
 * removeAll and retainAll first try AbstractCollection's iterator-based versions. If the iterator
 * refuses removal with UnsupportedOperationException, they fall back to finding the matching keys
 * through entrySet and removing those keys from the map.
 */
package unnamed;

import java.io.Serializable;
import java.util.AbstractCollection;
import java.util.AbstractMap;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class MapValuesView extends AbstractCollection {
   public final int kind;
   public final Object source;

   public MapValuesView(AbstractMap source) {
      super();
      this.kind = 2;
      this.source = source;
   }

   @Override
   public final void clear() {
      switch (this.kind) {
         case 0:
            ((AbstractMapMultimap)this.source).clear();
            break;
         case 1:
            ((ProxyMap)this.source).clear();
            break;
         default:
            ((AbstractMap)this.source).clear();
      }
   }

   @Override
   public boolean contains(Object o) {
      switch (this.kind) {
         case 0:
            boolean found;
            search: {
               // Each element of asMap().values() is one key's collection, so a value is found if
               // any key's collection contains it.
               Iterator values = ((AbstractMapMultimap)this.source)
                  .asMap()
                  .values()
                  .iterator();

               while (true) {
                  if (!values.hasNext()) {
                     found = false;
                     break search;
                  }

                  if (((Collection)values.next()).contains(o)) {
                     found = true;
                     break search;
                  }
               }
            }

            return found;
         case 1:
         default:
            return super.contains(o);
         case 2:
            return ((AbstractMap)this.source).containsValue(o);
      }
   }

   @Override
   public boolean isEmpty() {
      switch (this.kind) {
         case 2:
            return ((AbstractMap)this.source).isEmpty();
         default:
            return super.isEmpty();
      }
   }

   @Override
   public final Iterator iterator() {
      switch (this.kind) {
         case 0:
            AbstractMapMultimap multimap = (AbstractMapMultimap)this.source;
            return new MultimapIterator(multimap);
         case 1:
            ProxyMap proxy = (ProxyMap)this.source;
            Map delegate = proxy.delegateMap();
            // Iterates the delegate's values directly when one exists; otherwise ProxyIterator
            // walks the proxy itself.
            if (delegate != null) {
               return delegate.values().iterator();
            }

            return new ProxyIterator(proxy, 2);
         default:
            Iterator entries = ((AbstractMap)this.source).entrySet().iterator();
            return new EntryIterator(entries);
      }
   }

   @Override
   public boolean remove(Object o) {
      switch (this.kind) {
         case 2:
            AbstractMap map = (AbstractMap)this.source;

            boolean removed;
            try {
               removed = super.remove(o);
            } catch (UnsupportedOperationException e) {
               // Removes only the first entry whose value matches and returns at once, so the
               // entry set is not iterated after the map changes.
               for (Map.Entry entry : (Set<Map.Entry>)map.entrySet()) {
                  if (GainmapUtils.equalsNullable(o, entry.getValue())) {
                     map.remove(entry.getKey());
                     return true;
                  }
               }

               return false;
            }

            return removed;
         default:
            return super.remove(o);
      }
   }

   @Override
   public boolean removeAll(Collection collection) {
      switch (this.kind) {
         case 2:
            AbstractMap map = (AbstractMap)this.source;

            boolean changed;
            try {
               // Throws NullPointerException for a null collection before either path runs.
               collection.getClass();
               changed = super.removeAll(collection);
            } catch (UnsupportedOperationException e) {
               // Keys are gathered first and removed afterwards through keySet, so the map does
               // not change while its entries are iterated. Example: {a=1, b=2, c=1} with
               // collection [1] removes a and c and returns true.
               Set keys = new HashSet();

               for (Map.Entry entry : (Set<Map.Entry>)map.entrySet()) {
                  if (collection.contains(entry.getValue())) {
                     keys.add(entry.getKey());
                  }
               }

               changed = map.keySet().removeAll(keys);
            }

            return changed;
         default:
            return super.removeAll(collection);
      }
   }

   @Override
   public boolean retainAll(Collection collection) {
      switch (this.kind) {
         case 2:
            AbstractMap map = (AbstractMap)this.source;

            boolean changed;
            try {
               collection.getClass();
               changed = super.retainAll(collection);
            } catch (UnsupportedOperationException e) {
               // Keeps exactly the keys whose values are in collection; with {a=1, b=2} and [2],
               // only a is removed.
               Set keys = new HashSet();

               for (Map.Entry entry : (Set<Map.Entry>)map.entrySet()) {
                  if (collection.contains(entry.getValue())) {
                     keys.add(entry.getKey());
                  }
               }

               changed = map.keySet().retainAll(keys);
            }

            return changed;
         default:
            return super.retainAll(collection);
      }
   }

   @Override
   public final int size() {
      switch (this.kind) {
         case 0:
            // Reads the multimap's totalSize field rather than counting its collections.
            return ((AbstractMapMultimap)this.source).totalSize;
         case 1:
            return ((ProxyMap)this.source).size();
         default:
            return ((AbstractMap)this.source).size();
      }
   }

   /**
    * Takes kind explicitly, so the source must be of the class that kind's branches cast to.
    */
   public MapValuesView(int kind, Serializable source) {
      super();
      this.kind = kind;
      this.source = source;
   }
}
