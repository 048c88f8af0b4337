/*
 * Reads values from a Java properties file whose path is given to the constructor. The single-key
 * lookup caches values in a static map shared by every instance, so later calls for that key skip
 * the file. The list lookup reloads the file on every call and returns a new map.
 */
package com.obdedor.yzlcamera.data.AppInfo;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class CfgProperty {
    private String fileName;
    private static Map<String,String> propertyMap = new HashMap<String, String>();
    public CfgProperty(String fileName) {
        this.fileName=fileName;
    }
    public String getProperty(String key)throws FileNotFoundException, IOException {
        String value  = propertyMap.get(key);
        Properties props = new Properties();
        // A key missing from the file is stored as null, so it is read from disk again on each
        // call.
        if(value==null){
            try (InputStream in = new FileInputStream(fileName)) {
                props.load(in);
            }
            value = props.getProperty(key);
            propertyMap.put(key, value);
        }
        return value;
    }
    public Map<String, String> getProperty(List<String> keyList) throws FileNotFoundException, IOException {
        // This local map hides the static cache, so nothing read here is cached.
        Map<String, String> propertyMap = new HashMap<String, String>();
        Properties props = new Properties();
        InputStream in = null;
        try {
            in = new FileInputStream(fileName);
            props.load(in);
            for (String key : keyList) {
                propertyMap.put(key, props.getProperty(key));
            }
        } finally {
            if (in != null){
                in.close();
            }
        }
        return propertyMap;
    }
}
