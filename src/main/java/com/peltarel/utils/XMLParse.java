/*
 * Turns an XML stream of deal elements into a list of PrefChosenEntry objects using a pull parser.
 * It walks the events in order: the document start creates the list, each deal start tag creates a
 * new entry, each recognised child tag fills one field from its text, and each deal end tag
 * appends the entry. Any exception stops the walk, and the method then returns whatever was
 * collected. A single lazily created instance is handed out by getIntance.
 */
package com.peltarel.utils;

import com.peltarel.model.PrefChosenEntry;

import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class XMLParse {
    private static XMLParse instance;

    /**
     * The instance is created on the first call; XMLParse has no other fields, so callers share no
     * parsing state.
     */
    public static XMLParse getIntance() {
        if (null == instance) {
            instance = new XMLParse();
        }

        return instance;
    }


    /**
     * The stream is read as UTF-8 and is not closed here. It returns null if setup fails before
     * the first event, and an empty list for a well-formed document with no deal elements.
     */
    public ArrayList<PrefChosenEntry> ParseChosenXml(InputStream is) throws Exception {
        //创建List
        ArrayList<PrefChosenEntry> prechosens = null;
        try {
            //创建PrefChosenEntry对象
            PrefChosenEntry prechosen = null;

            //创建一个XmlPullParserFactory
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            //通过factory得到XmlPullParser对象
            XmlPullParser parser = factory.newPullParser();
            //设置解析的xml文件和相应的编码格式
            parser.setInput(is, "UTF-8");
            //得到产生的事件，有开始，结束，内容等等。
            int event = parser.getEventType();

            //循环得到产生的事件，直道文件文档的结束，则推出循环
            while(event != XmlPullParser.END_DOCUMENT){
                switch(event){

                    case XmlPullParser.START_DOCUMENT:
                        //或得头之后，实例话对象
                        prechosens = new ArrayList<PrefChosenEntry>();
                        break;

                    case XmlPullParser.START_TAG:
                        // A field tag that comes before any deal start tag, or after a deal end
                        // tag, finds prechosen null. The setter then throws, and the catch ends
                        // parsing with the deals collected so far.
                        if(parser.getName().equals("deal")){
                            //创建对象
                            prechosen = new PrefChosenEntry();
                        }else if(parser.getName().equals("deal_type")){
                            //移到文本节点并读取内容
                            event = parser.next();
                            // After next() the parser stands on the text event, and the loop's own
                            // next() then moves past it. For an empty element such as
                            // <deal_id></deal_id>, next() lands on the end tag instead, and the
                            // field gets whatever getText() returns there. The loop's next() then
                            // skips that end tag, which is harmless because only the deal end tag
                            // is acted on.
                            prechosen.setDeal_type(parser.getText());
                        }else if(parser.getName().equals("deal_id")){
                            event = parser.next();
                            prechosen.setDeal_id(parser.getText());
                        }else if(parser.getName().equals("deal_class")){
                            event = parser.next();
                            prechosen.setDeal_class(parser.getText());
                        }else if(parser.getName().equals("deal_class_id")){
                            event = parser.next();
                            prechosen.setDeal_class_id(parser.getText());
                        }else if(parser.getName().equals("deal_title")){
                            event = parser.next();
                            prechosen.setDeal_title(parser.getText());
                        }else if(parser.getName().equals("deal_image")){
                            event = parser.next();
                            prechosen.setDeal_image(parser.getText());
                        }else if(parser.getName().equals("deal_price")){
                            event = parser.next();
                            prechosen.setDeal_price(parser.getText());
                        }else if(parser.getName().equals("deal_cost_price")){
                            event = parser.next();
                            prechosen.setDeal_cost_price(parser.getText());
                        }else if(parser.getName().equals("deal_start_time")){
                            event = parser.next();
                            prechosen.setDeal_start_time(parser.getText());
                        }else if(parser.getName().equals("deal_end_time")){
                            event = parser.next();
                            prechosen.setDeal_end_time(parser.getText());
                        }else if(parser.getName().equals("deal_sell_status")){
                            event = parser.next();
                            prechosen.setDeal_shell_status(parser.getText());
                        }else if(parser.getName().equals("deal_link")){
                            event = parser.next();
                            prechosen.setDeal_link(parser.getText());
                        }else if(parser.getName().equals("deal_taobao_link")){
                            event = parser.next();
                            prechosen.setDeal_taobao_link(parser.getText());
                        }else if(parser.getName().equals("deal_is_mail")){
                            event = parser.next();
                            prechosen.setDedal_is_mail(parser.getText());
                        }else if(parser.getName().equals("deal_detail")){
                            event = parser.next();
                            prechosen.setDeal_detail(parser.getText());
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        // The entry is cleared after being added, so each deal start tag must come
                        // before that deal's fields.
                        if(parser.getName().equals("deal")){
                            prechosens.add(prechosen);
                            prechosen = null;
                        }
                        break;

                }

                // 如果xml没有结束，则导航到下一个节点
                event = parser.next();

            }

            // Normal exit after END_DOCUMENT; every deal whose end tag was reached is in the list.
            return prechosens;
        } catch (Exception e) {
            // 解析出错时返回已解析的结果
        }

        // Reached only after an exception: the result is null if it happened before START_DOCUMENT
        // was handled, and otherwise it is the list built up to that point.
        return prechosens;
    }
}
