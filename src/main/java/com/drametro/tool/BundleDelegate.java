/*
 * Wraps an optional Android Bundle and reads typed values from it with lenient conversion. Each
 * getter fetches the raw object through getSourceValue and returns it directly when the type
 * already matches. Otherwise numbers are converted through Number and strings are parsed; anything
 * else gives the caller's default. Until setSource supplies a bundle, every getter returns its
 * default (zero, '\0' or null). Failed conversions go to typeWarning, which logs only when openLog
 * is true.
 */
package com.drametro.tool;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * bundle数据代理
 */
public class BundleDelegate {

    /**
     * Log tag used by typeWarning for every conversion warning.
     */
    private static final String TAG = "BundleParam";
    /**
     * Public switch read by typeWarning; it starts false, so failed conversions return defaults
     * without any log output.
     */
    public boolean openLog = false;

    /**
     * The bundle is stored as given and read again on every getter call, so later changes to it
     * are visible; passing null makes every getter fall back to its default.
     */
    public void setSource(@Nullable Bundle source) {
        this.source = source;
    }

    @Nullable
    private Bundle source = null;

    public short getShort(@Nullable String key) {
        return getShort(key, (short) 0);
    }

    /**
     * A Number is narrowed by shortValue, which truncates: Integer 70000 gives 4464 (70000 -
     * 65536). A String is parsed, so "12" gives 12, while "abc" or "70000" (outside the short
     * range) throws NumberFormatException and the default is returned.
     */
    public short getShort(@Nullable String key, short defaultValue) {
        final Object o = getSourceValue(key);
        if (o instanceof Number) {
            return ((Number) o).shortValue();
        }
        if (o instanceof String) {
            try {
                return Short.parseShort((String) o);
            } catch (NumberFormatException e) {
                typeWarning(key, o, "Short", defaultValue, e);
            }
        }
        return defaultValue;
    }


    /**
     * 获取整型
     */
    public int getInt(@Nullable String key) {
        return getInt(key, 0);
    }

    /**
     * 获取整型
     */
    public int getInt(@Nullable String key, int defaultValue) {
        // Any Number is narrowed by intValue, so a Double 3.9 gives 3, but the String "3.9" fails
        // Integer.parseInt and yields the default. Values of other types, such as Boolean, return
        // the default with no warning.
        Object o = getSourceValue(key);
        if (o instanceof Number) {
            return ((Number) o).intValue();
        }
        if (o instanceof String) {
            try {
                return Integer.parseInt((String) o);
            } catch (NumberFormatException e) {
                typeWarning(key, o, "Int", defaultValue, e);

            }
        }
        return defaultValue;
    }


    /**
     * 获取小数
     */
    public float getFloat(@Nullable String key) {
        return getFloat(key, 0);
    }

    /**
     * 获取小数
     */
    public float getFloat(@Nullable String key, float defaultValue) {
        // Float.parseFloat accepts exponent forms, so "1e3" gives 1000.0; a Double stored in the
        // bundle loses precision through floatValue.
        Object o = getSourceValue(key);
        if (o instanceof Number) {
            return ((Number) o).floatValue();
        }
        if (o instanceof String) {
            try {
                return Float.parseFloat((String) o);
            } catch (NumberFormatException e) {
                typeWarning(key, o, "Float", defaultValue, e);
            }
        }
        return defaultValue;
    }

    /**
     * 获取小数
     */
    public double getDouble(@Nullable String key) {
        return getDouble(key, 0);
    }

    /**
     * 获取小数
     */
    public double getDouble(@Nullable String key, double defaultValue) {
        // Same path as getFloat but at double precision, so a stored Float widens without loss.
        Object o = getSourceValue(key);
        if (o instanceof Number) {
            return ((Number) o).doubleValue();
        }
        if (o instanceof String) {
            try {
                return Double.parseDouble((String) o);
            } catch (NumberFormatException e) {
                typeWarning(key, o, "Double", defaultValue, e);
            }
        }
        return defaultValue;
    }

    /**
     * 获取长条整型
     */
    public long getLong(@Nullable String key) {
        return getLong(key, 0);
    }

    /**
     * 获取长条整型
     */
    public long getLong(@Nullable String key, long defaultValue) {
        // Long.parseLong accepts only integer text, so "5.0" yields the default, while a Double
        // 5.0 converts to 5 through longValue.
        Object o = getSourceValue(key);
        if (o instanceof Number) {
            return ((Number) o).longValue();
        }
        if (o instanceof String) {
            try {
                return Long.parseLong((String) o);
            } catch (NumberFormatException e) {
                typeWarning(key, o, "Long", defaultValue, e);
            }
        }
        return defaultValue;
    }

    public byte getByte(String key) {
        return getByte(key, (byte) 0);
    }

    /**
     * Strings must parse within -128..127, so "200" throws NumberFormatException and the default
     * is returned.
     */
    public byte getByte(String key, byte defaultValue) {
        Object o = getSourceValue(key);
        if (o instanceof Byte) {
            return (byte) o;
        }
        if (o instanceof Number) {
            try {
                return (Byte) o;
            } catch (ClassCastException e) {
                typeWarning(key, o, "Byte", defaultValue, e);
            }
        }
        if (o instanceof String) {
            try {
                return Byte.parseByte((String) o);
            } catch (NumberFormatException e) {
                typeWarning(key, o, "Byte", defaultValue, e);
            }
        }
        return defaultValue;
    }

    public char getChar(String key) {
        return getChar(key, '\0');
    }

    /**
     * A non-empty String yields its first character, so "abc" gives 'a'. An empty String makes
     * charAt throw IndexOutOfBoundsException, which is logged before the default is returned.
     */
    public char getChar(String key, char defaultValue) {
        Object o = getSourceValue(key);
        if (o instanceof Character) {
            return (char) o;
        }
        if (o instanceof Number) {
            try {
                return (Character) o;
            } catch (ClassCastException e) {
                typeWarning(key, o, "Character", defaultValue, e);
            }
        }

        if (o instanceof String) {
            try {
                return ((String) o).charAt(0);
            } catch (IndexOutOfBoundsException e) {
                typeWarning(key, o, "Character", defaultValue, e);

            }
        }
        return defaultValue;
    }


    /**
     * 获取字符序列
     */
    @Nullable
    public CharSequence getCharSequence(@Nullable String key) {
        return getCharSequence(key, null);
    }

    /**
     * 获取字符序列
     */
    @Nullable
    public CharSequence getCharSequence(@Nullable String key, @Nullable CharSequence defaultValue) {
        // Any non-null value that is not a CharSequence becomes its toString, so Integer 5 gives
        // "5". The default is used only when the lookup returns null.
        Object o = getSourceValue(key);
        if (o instanceof CharSequence) {
            return (CharSequence) o;
        }
        if (o != null) {
            return o.toString();
        }
        return defaultValue;
    }

    @Nullable
    public String getString(@Nullable String key) {
        return getString(key, null);
    }

    /**
     * 获取字符串
     */
    @Nullable
    public String getString(@Nullable String key, @Nullable String defaultValue) {
        // Every non-null value, including a stored CharSequence such as a styled span, is
        // flattened with toString.
        Object o = getSourceValue(key);
        if (o != null){
            return o.toString();
        }
        return defaultValue;
    }


    /**
     * 获取Parcelable对象
     */
    @Nullable
    public <T extends Parcelable> T getParcelable(@Nullable String key) {
        // There is no default parameter: null is returned when the value is absent or not
        // Parcelable. The cast to T is unchecked, so a wrong T only fails where the caller uses
        // the result.
        Object o = getSourceValue(key);
        if (o instanceof Parcelable) {
            try {
                return (T) o;
            } catch (ClassCastException e) {
                typeWarning(key, o, "Parcelable", null, e);
            }
        }
        return null;
    }

    @Nullable
    public <T extends Serializable> T getSerializable(@Nullable String key) {
        // Same pattern as getParcelable, but it admits any Serializable, so boxed numbers and
        // Strings also pass.
        Object o = getSourceValue(key);
        if (o instanceof Serializable) {
            try {
                return (T) o;
            } catch (ClassCastException e) {
                typeWarning(key, o, "Serializable", null, e);
            }
        }
        return null;
    }

    @Nullable
    public <T> T getValue(@Nullable String key) {
        // No type test at all; because the cast is unchecked, a mismatched T only surfaces as a
        // ClassCastException at the caller.
        Object o = getSourceValue(key);
        if (null != o) {
            return (T) o;
        }
        return null;
    }

    @Nullable
    public <T> ArrayList<T> getTypeArrayList(@Nullable String key) {
        // Any ArrayList is accepted whatever its element type; elements are not checked against T.
        Object o = getSourceValue(key);
        if (o instanceof ArrayList) {
            try {
                return (ArrayList<T>) o;
            } catch (ClassCastException e) {
                typeWarning(key, o, "TypeArrayList", null, e);
            }
        }
        return null;
    }

    /**
     * 获取值
     */
    @Nullable
    private Object getSourceValue(@Nullable String key) {
        // Single lookup shared by all getters; a null source gives null, which every getter maps
        // to its default.
        if (source != null) {
            return source.get(key);
        }
        return null;
    }


    private void typeWarning(String key, Object value, String className,
                             Object defaultValue, Exception e) {
        // value is never null here, since each caller reaches this only after an instanceof test
        // succeeded.
        if (!openLog) {
            return;
        }
        Log.w(TAG, "Key " + key +
                " expected " + className +
                " but value was a " + value.getClass().getName() +
                ".  The default value " + defaultValue +
                " was returned.\n" +
                "Attempt to cast generated internal exception:" + e.toString());
    }
}
