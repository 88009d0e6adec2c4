/*
 * Loads the city list once per process and caches it in static state. getCities returns the cache,
 * or returns null and starts loadCities, which reads the string-array resource and parses each
 * entry in packed form on a new thread. When parsing finishes, the thread stores the cache, clears
 * the loading flag and calls onLoadComplete on the most recently registered callback that is still
 * reachable. The callback therefore runs on the loading thread, not the main thread. quickSort
 * orders a City array in place by City.compareTo.
 */
package com.dranevex.creditlife.nt.city;

import android.content.Context;

import com.dranevex.creditlife.R;

import java.lang.ref.WeakReference;

/**
 * 城市加载管理类
 *
 */
public class CityManager {
    /**
     * Null until the first background load finishes; from then on getCities returns this array.
     */
    private static City[] cities = null;
    /**
     * Only the latest non-null callback is kept, and only weakly, so an in-flight load does not
     * keep its requester alive.
     */
    private static WeakReference<Callback> callbackRef = null;
    /**
     * Set before the thread starts and cleared when parsing ends, so calls made meanwhile register
     * their callback without starting a second load.
     */
    private static boolean loading = false;


    /**
     * Returns null while nothing is cached; the result then arrives through the callback.
     */
    public static City[] getCities(Context context, Callback callback) {
        City[] result = null;
        if (cities != null) {
            result = cities;
        } else {
            loadCities(context, callback);
        }
        return result;
    }


    /**
     * The callback is stored even when a load is already running, so that load notifies the newest
     * caller.
     */
    public static void loadCities(Context context, Callback callback) {
        if (callback != null) {
            callbackRef = new WeakReference<Callback>(callback);
        }
        if (!loading) {
            String[] cityNames = context.getResources().getStringArray(R.array.citys);
            loadCities(cityNames);
        }

    }

    public static interface Callback {
        void onLoadComplete(City[] cities);
    }

    private static synchronized void loadCities(final String[] cityNames) {
        loading = true;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                final City[] cities = formatCityList(cityNames);
                // The static cache is set and loading cleared before the callback is read, so
                // getCities returns the cache from then on, and a callback stored after this read
                // starts a load of its own.
                CityManager.cities = cities;
                loading = false;
                if (callbackRef != null) {
                    Callback _callback = callbackRef.get();
                    if (_callback != null) {
                        _callback.onLoadComplete(cities);
                    } else {
                        callbackRef = null;
                    }
                }
            }
        }, "loadCity");
        thread.start();

    }

    /**
     * Returns null for a null or empty name array; otherwise each entry is parsed as a packed
     * string, in input order.
     */
    private static City[] formatCityList(String[] cityNames) {
        City[] cityList = null;
        if (cityNames != null && cityNames.length != 0) {
            int length = cityNames.length;
            cityList = new City[length];
            int index = 0;
            for (String name : cityNames) {
                City city = new City(name, true);
                cityList[index++] = city;
            }
        }
        return cityList;
    }

    /**
     * Sorts the inclusive range start..end, so a whole array is sorted with 0 and length - 1; the
     * first element of the range is the pivot.
     */
    static void quickSort(City[] targetArr, int start, int end) {
        if (start < end) {
            City key = targetArr[start];//选定一个基准值
            int i = start, j = end;
            while (i < j) {
                //从j的位置开始递减,直到找到比基准值小一点的元素
                while (i < j && targetArr[j].compareTo(key) >= 0) {
                    j--;
                }
                if (i < j) {
                    //找到的元素为其赋值,后i做递增操作, targetArr[i] 为外层函数中的key赋值时提供位置索引
                    targetArr[i] = targetArr[j];
                    i++;
                }
                //从i的位置开始递增,直到找到比基准值大一点的元素
                while (i < j && targetArr[i].compareTo(key) <= 0) {
                    i++;
                }
                if (i < j) {
                    targetArr[j] = targetArr[i];
                    j--;
                }
            }
            //将基准值添加到,找到的准确位置
            targetArr[i] = key;
            //递归算法的一个关键点,采用递归算法依次找到基准值(0),每次递归都要将数组分拆成左右结构
            quickSort(targetArr, start, i - 1);
            // The partition loop ends with i equal to j, so this sorts everything to the right of
            // the pivot's final place.
            quickSort(targetArr, j + 1, end);
        }
    }
}
