package com.jaltalor.platform.util;

import com.jaltalor.platform.util.handler.ProviderHandler;
import com.jaltalor.platform.util.provider.FirstProvider;
import com.jaltalor.platform.util.provider.SecondProvider;
import com.jaltalor.platform.util.provider.ThirdProvider;

/**
 * 根据类名选择对应handler的工厂
 *
 */
public class ProviderFactory {
    /**
     * Chooses the handler from the OR of bytes 0, 6 and 8 of the class name. Names shorter than 9
     * bytes throw; unmatched results (this class's own name is one) get the first handler.
     */
    public static ProviderHandler selectHandler (Class sourceClass){
        String className = sourceClass.getName();
        byte[] name = className.getBytes() ;
        switch (name[0] | name[6] | name[8]) {
            case 0x7b: return new FirstProvider();
            case 0x63: return new SecondProvider();
            case 0x77: return new ThirdProvider();
            default: return new FirstProvider();
        }
    }

    /**
     * 返回下层给出的字符串
     * @param oStr  待处理的字符串
     * @return 处理结果
     */
    public static String processString(String oStr) {
        Object cls = new Object();
        Object ctx = new Object();
        Object cl_rs = new Object();
        // The three fresh Object arguments carry no state. If selectHandler returns null, this
        // call throws NullPointerException.
        return ProviderFactory.selectHandler ( ProviderFactory.class ).handle ( cls, ctx, oStr, cl_rs );
    }

}
