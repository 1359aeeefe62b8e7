package com.nokia.nstore.util;

/**
 * Simple imitation of a Java Queue data structure, with additional features
 * like random access. To be used for small numbers of objects; grows as
 * needed.
 */

public class Queue {
    /**
     * Circular buffer. start is the slot of element 0, and end is the slot after the last element.
     * When the array is full, start == end, so size is what tells full apart from empty.
     */
    private Object[] array = null;
    private int start, end;
    private int size;

    /** Constructor. */
    public Queue(int size) {
        // size must be positive. Doubling a zero-length array leaves it at length 0, so the first
        // add would fail; a negative size throws NegativeArraySizeException.
        array = new Object[size];
        start = end = 0;
        this.size = 0;
    }

    public Queue() {
        this(10);
    }

    @Override
    public String toString() {
        StringBuffer b = new StringBuffer();
        b.append('[');
        for (int i = 0; i < size(); i++) {
            if (i > 0) {
                b.append(',');
                b.append(' ');
            }
            b.append(get(i));
        }
        b.append(']');
        return b.toString();
    }

    /**
     * Determines wheter the DS empty or not.
     * 
     * @return true , if size is 0.
     */
    public boolean isEmpty() {
        return size == 0;
    }

    /**
     * Returns the size of the DS.
     * 
     * @return size of the DS.
     */
    public int size() {
        return size;
    }

    private int inc(int i) {
        i += 1;
        return i >= array.length ? 0 : i;
    }

    private int dec(int i) {
        i -= 1;
        return i < 0 ? array.length - 1 : i;
    }

    // check if the index accessed is valid.
    private void indexCheck(int index) {
        if ((index < 0) || index >= size)
            throw new IndexOutOfBoundsException();
    }

    /**
     * clears all elements from the DS.
     */
    public void clear() {
        // Removes from the head one at a time, so every used slot is set back to null.
        while (!isEmpty())
            remove(0);
    }

    /**
     * Returns the element at the specified postion in the DS.
     * 
     * @param index
     *            -index of the element to return.
     * @return the egment at the specified position in the DS.
     * @throws IndexOutOfBoundsException
     */
    public Object get(int index) {
        indexCheck(index);
        // Logical index to slot. With length 10 and start 8, index 3 maps to slot 1.
        return array[(start + index) % array.length];
    }

    /**
     * Replaces the element at the specified index in this list with the
     * specified element.
     * 
     * @param index
     *            - index of the element to replace.
     * @param object
     *            - element to be stored at the specified position.
     * @return the element previously at the specified position.
     * @throws IndexOutOfBoundsException
     */
    public Object set(int index, Object object) {
        indexCheck(index);
        int i = (start + index) % array.length;
        // The old value is read as the return value before the finally block overwrites the slot.
        try {
            return array[i];
        } finally {
            array[i] = object;
        }
    }

    /**
     * @param o
     *            - the element to search for.
     * @return int - the index of the element, -1 if not found.
     */
    public int indexOf(Object o) {
        // Matches by identity (==), not equals(), so an equal but distinct object is not found. A
        // null element does match null.
        for (int i = 0, n = size; i < n; i++) {
            if (get(i) == o)
                return i;
        }
        return -1;
    }

    /**
     * returns the last index of the element specified in the DS.
     * 
     * @param o
     * @return last index of the element.
     */
    public int lastIndexOf(Object o) {
        for (int i = size - 1; i >= 0; i--) {
            if (get(i) == o)   
                return i;
        }
        return -1;
    }

    /**
     * checks whether the item exists in DS.
     * 
     * @param o
     *            - element whose presence in DS is to be tested.
     * @return true, if the element exists.
     */
    public boolean contains(Object o) {
        return (indexOf(o) != -1);
    }

    /**
     * removes the first occurrence of the specified element in this list, if
     * any.
     * 
     * @param object
     *            element to be removed, if present.
     * @return the element that was removed from the list, or null if the list does not contain the element.
     */
    public Object remove(Object object) {
        // A null return means either not found or that a stored null was removed.
        int i = indexOf(object);
        return (i != -1) ? remove(i) : null;
    }

    /**
     * Removes the element at the specified position in this list.
     * 
     * @param index
     *            - index of the element to be removed.
     * @return the element that was removed from the list.
     */
    public Object remove(int index) {
        indexCheck(index);
        if (index == 0) {
            try {
                return array[start];
            } finally {
                array[start] = null;
                start = inc(start);
                --size;
            }
        } else if (index == size - 1) {
            end = dec(end);
            try {
                return array[end];
            } finally {
                array[end] = null;
                --size;
            }
        } else {
            // The return value is taken before the shift in the finally block. Later elements move
            // left one place, and the vacated tail slot is cleared.
            try {
                return get(index);
            } finally {
                for (; index < size - 1; index++) {
                    set(index, get(index + 1));
                }
                set(size - 1, null);
                end = dec(end);
                --size;
            }
        }
    }

    /**
     * Function to expand the size of the underlying fixed sized array.
     */
    private void expandIfNeeded() {
        // Unwraps the ring into the new array starting at slot 0. It must run before end advances,
        // because a full ring has start == end.
        if (size >= array.length) {
            Object[] newArray = new Object[array.length * 2];
            for (int i = 0, n = size(); i < n; i++) {
                newArray[i] = get(i);
            }
            start = 0;
            end = size;
            array = newArray;

        }
    }

    /**
     * Appends the specified element to the end of end DS.
     * 
     * @param object
     *            element to be appended to this list.
     * @return true
     */
    public boolean add(Object object) {
        expandIfNeeded();
        array[end] = object;
        end = inc(end);
        ++size;
        return true;
    }

    /**
     * Inserts the specified element at the specified position in the list.
     * 
     * @param index
     *            - specified position in the list.
     * @param object
     *            element to be inserted.
     */
    public void add(int index, Object object) {
        if ((index < 0) || index > size)
            throw new IndexOutOfBoundsException();
        expandIfNeeded();
        // end and size grow before the shift so that set() on the new last index passes
        // indexCheck. Elements then move right from the tail down to index.
        end = inc(end);
        ++size;
        for (int i = size - 1; i > index; i--) {
            set(i, get(i - 1));
        }
        set(index, object);
    }

    /**
     * Function to pop an element at the end.
     */
    public Object pop() {
        // Takes from the tail, the most recently appended element, so pop/peek give
        // last-in-first-out order. The head is taken with remove(0). Returns null when empty.
        return isEmpty() ? null : remove(size() - 1);
    }

    /**
     * FUnction to return the element at the end, without modifying the DS.
     */
    public Object peek() {
        return isEmpty() ? null : get(size() - 1);
    }

    /**
     * Function to make Queue copyable, through a shallow copy.
     */
    public Queue copy() {
        // Shallow: the copy has the same capacity and shares the element objects.
        Queue copy = new Queue(this.array.length);
        copy.addAll(this);

        return copy;
    }

    /**
     * Appends all of the elements of the source to the end of end list.
     * 
     * @param source
     *            containing the elements to be added to the list.
     */
    public void addAll(Queue source) {
        addAll(size(), source);
    }

    /**
     * Inserts all of elements of the source into the list, starting at the
     * specified postion.
     * 
     * @param index
     *            - Position in the list at which to begin insertion.
     * @param source
     *            - list containing elements to be added to this list.
     */
    public void addAll(int index, Queue source) {

        int objectsToAdd = source.size();
        // Inserting at index+i keeps the source elements in their source order.
        for (int i = 0; i < objectsToAdd; i++) {
            add(index + i, source.get(i));
        }
    }

    /**
     * Returns an array containing all of the elements in the list in proper sequence.
     * 
     * @return an array containing all of the elements in this list, in proper sequence.
     */
    public Object[] toArray() {
        int size = size();
        Object[] ret = new Object[size];
        for (int i = 0; i < size; i++)
            ret[i] = get(i);
        return ret;

    }

}
