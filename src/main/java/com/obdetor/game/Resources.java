package com.obdetor.game;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Хранилище используемых ресурсов
 */
public class Resources  {
    
    /**
     *  Флаг, указывающий на то, что ресурсы помещены в память.
     */
    private static boolean initialized = false;

    /* Имена ресурсов */   
    public static final String BG = "/fon/bg.png";
    
    /* Общие ресурсы, картинки */
    public Image bg = null;

    // Игровые ресурсы
    public Vector textForlevel = new Vector();
    
 	/**
     * Освобождение ресурсов 
     */   
    public void freeResources() {
    	    	
        /* Ставим флаг освобождения ресурсов  */
        initialized = false;
        
    }

    /**
     * Загрузка ресурсов
     */      
    public void loadResources() {
    	  
        // Если ресурсы загружены, то больше ничего не делаем и выходим из метода 
        if (initialized) return;
        
        // Ставим флаг, что ресурсы загружены.
        initialized = true;
        
    }
    
   
   
    ///////////////////////////////////////////////////////////////////////////////////////////
    //    Методы загрузки ресурсов
    ///////////////////////////////////////////////////////////////////////////////////////////
    
    public void loadLevel(int lv) {
    	
    	
    }
    
}
