/* Stand-in for fastjson's com.alibaba.fastjson.JSONArray: a List of Object with fastjson's
 * lenient typed getters. */
package com.alibaba.fastjson;

import com.alibaba.fastjson.util.TypeUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.RandomAccess;

/**
 * Of fastjson's typed getters only these are present: fastjson's JSONArray also has float,
 * BigDecimal and date getters, which this class lacks.
 */
public class JSONArray extends JSON implements List<Object>, Cloneable, RandomAccess, Serializable {

    private final List<Object> list;

    public JSONArray() {
        this(new ArrayList<Object>());
    }

    public JSONArray(int initialCapacity) {
        this(new ArrayList<Object>(initialCapacity));
    }

    public JSONArray(List<Object> list) {
        this.list = list == null ? new ArrayList<Object>() : list;
    }

    public JSONObject getJSONObject(int index) {
        Object value = list.get(index);
        if (value == null || value instanceof JSONObject) {
            return (JSONObject) value;
        }
        if (value instanceof String) {
            return JSON.parseObject((String) value);
        }
        return (JSONObject) JSON.toJSON(value);
    }

    public JSONArray getJSONArray(int index) {
        Object value = list.get(index);
        if (value == null || value instanceof JSONArray) {
            return (JSONArray) value;
        }
        if (value instanceof String) {
            return JSON.parseArray((String) value);
        }
        return (JSONArray) JSON.toJSON(value);
    }

    public <T> T getObject(int index, Class<T> clazz) {
        return GsonBridge.convert(list.get(index), clazz);
    }

    public String getString(int index) {
        Object value = list.get(index);
        return value == null ? null : value.toString();
    }

    public Integer getInteger(int index) {
        return TypeUtils.castToInt(list.get(index));
    }

    public int getIntValue(int index) {
        Integer value = getInteger(index);
        return value == null ? 0 : value;
    }

    public Long getLong(int index) {
        return TypeUtils.castToLong(list.get(index));
    }

    public long getLongValue(int index) {
        Long value = getLong(index);
        return value == null ? 0L : value;
    }

    public Boolean getBoolean(int index) {
        return TypeUtils.castToBoolean(list.get(index));
    }

    public boolean getBooleanValue(int index) {
        Boolean value = getBoolean(index);
        return value != null && value;
    }

    public Double getDouble(int index) {
        return TypeUtils.castToDouble(list.get(index));
    }

    public double getDoubleValue(int index) {
        Double value = getDouble(index);
        return value == null ? 0D : value;
    }

    public <T> List<T> toJavaList(Class<T> clazz) {
        List<T> out = new ArrayList<T>(list.size());
        for (Object item : list) {
            out.add(GsonBridge.convert(item, clazz));
        }
        return out;
    }

    public JSONArray fluentAdd(Object e) {
        list.add(e);
        return this;
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public boolean isEmpty() {
        return list.isEmpty();
    }

    @Override
    public boolean contains(Object o) {
        return list.contains(o);
    }

    @Override
    public java.util.Iterator<Object> iterator() {
        return list.iterator();
    }

    @Override
    public Object[] toArray() {
        return list.toArray();
    }

    @Override
    public <T> T[] toArray(T[] a) {
        return list.toArray(a);
    }

    @Override
    public boolean add(Object e) {
        return list.add(e);
    }

    @Override
    public boolean remove(Object o) {
        return list.remove(o);
    }

    @Override
    public boolean containsAll(java.util.Collection<?> c) {
        return list.containsAll(c);
    }

    @Override
    public boolean addAll(java.util.Collection<?> c) {
        return list.addAll(c);
    }

    @Override
    public boolean addAll(int index, java.util.Collection<?> c) {
        return list.addAll(index, c);
    }

    @Override
    public boolean removeAll(java.util.Collection<?> c) {
        return list.removeAll(c);
    }

    @Override
    public boolean retainAll(java.util.Collection<?> c) {
        return list.retainAll(c);
    }

    @Override
    public void clear() {
        list.clear();
    }

    @Override
    public Object get(int index) {
        return list.get(index);
    }

    @Override
    public Object set(int index, Object element) {
        return list.set(index, element);
    }

    @Override
    public void add(int index, Object element) {
        list.add(index, element);
    }

    @Override
    public Object remove(int index) {
        return list.remove(index);
    }

    @Override
    public int indexOf(Object o) {
        return list.indexOf(o);
    }

    @Override
    public int lastIndexOf(Object o) {
        return list.lastIndexOf(o);
    }

    @Override
    public java.util.ListIterator<Object> listIterator() {
        return list.listIterator();
    }

    @Override
    public java.util.ListIterator<Object> listIterator(int index) {
        return list.listIterator(index);
    }

    @Override
    public List<Object> subList(int fromIndex, int toIndex) {
        return list.subList(fromIndex, toIndex);
    }

    @Override
    public Object clone() {
        return new JSONArray(new ArrayList<Object>(list));
    }

    @Override
    public boolean equals(Object obj) {
        return obj == this || list.equals(obj);
    }

    @Override
    public int hashCode() {
        return list.hashCode();
    }
}
