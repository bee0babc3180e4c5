/*
 * Wraps the app's SQLite file as a single shared helper: createDataBase copies a ready-made
 * database from assets when none exists on disk, and onUpgrade migrates older schemas by adding
 * columns and copying rows from the Base2 and Base3 databases. After selectTable picks a suffix in
 * numBase, the queries and updates act on book, book2 or book3. Each of those tables holds word
 * pairs with a counter ug. Word selection reads the static thresholds UG1 and NUMB, which callers
 * must set first. fromConf and ins_conf read and write the single conf row with _id 1.
 */
package ws.rebus.tat;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class Base extends SQLiteOpenHelper{
    private static final String DB_NAME = "bases.db";
    private static final int VERSION=5;   //номер верисии
    /**
     * Static handle used by every query method here; nothing in this class assigns it.
     */
    public static SQLiteDatabase db;
    public SQLiteDatabase db2;
    public SQLiteDatabase db3;
    public static Base bs;
    private Base2 bs2;
    private Base3 bs3;
    private SQLiteDatabase myDataBase; 
    private String DB_PATH="/data/data/ws.rebus.tat/databases/"; 
    /**
     * UG1 is the ug threshold that splits words into ranges; NUMB is how many words one round asks
     * for.
     */
    public static int UG1, NUMB;
    public static int allWords;
    public int curBlok=0, maxBlok=2;
    /**
     * Filled by ran with every id it picks and later shuffled by fromAr.
     */
    List<Integer> arBlok=new ArrayList();                  ///блоки по словам

    /////на каком учим 0: tat, 1:rus,  2: user dictionary
    public String numBase="";       ///tat, rus, user dict
    public Context cox;
    /**
     * Table 0 maps to book, 1 to book2 and 2 to book3; any other value leaves numBase unchanged.
     */
    public void selectTable(int table ){
        if (table==0) {numBase="";}
        else if (table==1) {numBase="2";}
        if (table==2) {numBase="3";}
    }
    
    /**
     * Lazily creates the single instance, so the Context passed on the first call is the one kept
     * in cox.
     */
    public static Base getBase(Context co ){
        Log.d("getbase", "run");
        if (bs==null){
            Log.d("getbase", "new");
            bs = new Base(co);}
        return bs;}


  private Base(Context co) {
    super(co, DB_NAME , null, VERSION);
    cox = co;
    // Replaces the hard-coded default with the platform's real database directory, so
    // createDataBase and copyDataBase write where SQLiteOpenHelper looks.
    DB_PATH = co.getDatabasePath(DB_NAME).getParent() + "/";
  }  

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d("base", "cr");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldv, int newv) {
        Log.d("base", "upgrade");

        // The old version is read from the database header rather than from oldv; each branch
        // handles one starting version. In every branch, upd2 runs before upd3, because upd3 adds
        // the loc and id_word columns to book, and the rows upd2 copied in then take the default
        // 0.
        int old_ver = db.getVersion();
        Log.d("old_vers", Integer.toString(old_ver));
        /////если обновление сразу с более старой
        if (old_ver==1){
            Log.d("base1", "alter");    ///если пользователь обновил более старую базу, вот это сработает
            db.execSQL("alter table conf add column p5 integer default 0");
            db.execSQL("alter table conf add lang integer default 0");
            db.execSQL("alter table conf add learn integer default 1");
            upd2(db);
            upd3(db);
        }
        if (old_ver==2){
            Log.d("base2", "alter");    ///если пользователь обновил более старую базу, вот это сработает
            db.execSQL("alter table conf add learn integer default 1");
            upd2(db);
            upd3(db);
        }
        if (old_ver==3 ){
            Log.d("base3", "alter");
            upd2(db);
            upd3(db);
        }
        if (old_ver==4 ){
            Log.d("base4", "alter");
            upd3(db);
        }
    }
    //////////////добавляет слова с коплексными словами из Base2
    public void upd(){
            // Reads through the static Base2.db, so that handle must already be open, as upd2
            // leaves it; rows are written through this class's static db, not a passed-in handle.
            bs2=Base2.getBase(cox);
            ContentValues nc=new ContentValues();

            String sql="select word,definition from dictionaryt2r where cop=1 or cop=2";
            Cursor cursor=Base2.db.rawQuery(sql,null);

            while (cursor.moveToNext()){
                nc.put("tat",cursor.getString(0));
                nc.put("rus", cursor.getString(1)); 
                db.insert("book",null ,nc);                  
                // One ContentValues is reused for every row, so it is cleared after each insert.
                nc.clear();      
            }
            cursor.close();   
    }
    //////////из Base2 копируем все слова в Base
    public void upd2(SQLiteDatabase db){
            bs2=Base2.getBase(cox);
            ContentValues nc=new ContentValues();
            try {
              // Makes sure Base2's file exists before it is opened; an IOException is only
              // printed, and the copy then reads whatever getWritableDatabase returns.
              bs2.createDataBase();
            } catch (IOException e) {
              e.printStackTrace();
            }
            db2 = bs2.getWritableDatabase();
            Base2.db=db2;



            String sql="select tat,rus from book";
            // Copies each tat/rus pair from Base2's book into this database's book; other columns
            // take their defaults.
            Cursor cursor=Base2.db.rawQuery(sql,null);

            while (cursor.moveToNext()){
                nc.put("tat",cursor.getString(0));
                nc.put("rus", cursor.getString(1)); 
                db.insert("book",null ,nc);                  
                nc.clear();      
            }
            cursor.close();   
    }

    public void upd3(SQLiteDatabase db){
            // Creates the two extra word tables, then adds the columns that later code expects:
            // conf.base, book.loc and book.id_word.
            db.execSQL("CREATE TABLE book2 (_id INTEGER  NOT NULL PRIMARY KEY, id_word INTEGER  NOT NULL, "
            + "tat VARCHAR(100), rus VARCHAR(100), ug INTEGER DEFAULT 0, loc INTEGER DEFAULT 0)");
            db.execSQL("CREATE TABLE book3 (_id INTEGER  NOT NULL PRIMARY KEY, id_word INTEGER  NOT NULL, "
            + "tat VARCHAR(100), rus VARCHAR(100), ug INTEGER DEFAULT 0, loc INTEGER DEFAULT 0)");
            db.execSQL("alter table conf add column base integer default 0");
            db.execSQL("alter table book add column loc integer default 0");
            db.execSQL("alter table book add column id_word integer default 0");

            bs3=Base3.getBase(cox);
            ContentValues nc=new ContentValues();
            try {
              bs3.createDataBase();
            } catch (IOException e) {
              e.printStackTrace();
            }
            db3 = bs3.getWritableDatabase();
            Base3.db=db3;

            String sql="select id_word, tat,rus from book2";
            Cursor cursor=Base3.db.rawQuery(sql,null);

            // Only book2 is filled from Base3; book3 stays empty.
            while (cursor.moveToNext()){
                nc.put("id_word", cursor.getInt(0));
                nc.put("tat",cursor.getString(1));
                nc.put("rus", cursor.getString(2)); 
                db.insert("book2",null ,nc);                  
                nc.clear();      
            }
            cursor.close();   
    }

    ///////////настройки программы
    public ArrayList<Integer> fromConf(){
      ArrayList<Integer> list=new ArrayList<>();
          String sql="select p1,p2,p3,p4,oc,ws,p5,learn, base from conf where _id=1";
          Cursor cursor=db.rawQuery(sql,null);
          cursor.moveToFirst();
          list.add(cursor.getInt(0));
          list.add(cursor.getInt(1));
          list.add(cursor.getInt(2));
          list.add(cursor.getInt(3));
          list.add(cursor.getInt(4));
          list.add(cursor.getInt(5));
          list.add(cursor.getInt(6));
          list.add(cursor.getInt(7));
          list.add(cursor.getInt(8));
          cursor.close();
      return list;
    }
    
    //////////ранмом из базы
    public ArrayList<Rec> fromBase(){
        String sql="select count(*) from book"+numBase;
        Cursor cursor=db.rawQuery(sql,null);
        cursor.moveToFirst();   
        // The total row count of the current table is kept in the static allWords for other code
        // to read.
        allWords=cursor.getInt(0);
        cursor.close();

        sql="select min(ug) from book"+numBase;
        Cursor cursor2=db.rawQuery(sql,null);
        cursor2.moveToFirst();    
        int min= cursor2.getInt(0); 
        cursor2.close();   
        /////минимальный ранг

        /////сначала ищется (obsh - 1) слов в диапазоне от min до UG (которое из настоек)
        sql="select _id,tat,rus,ug from book"+numBase+" where ug>"+min+" and ug<="+UG1+
        " order by ug desc,RANDOM() limit "+Integer.toString(NUMB - 1);  
        Log.d("sql",sql);
        cursor2.close();   
        Cursor mCursor=db.rawQuery(sql,null);
        
        ArrayList<Rec> rrec=new ArrayList<>();
        while (mCursor.moveToNext()){
            Rec recor=new Rec();
            recor.id=mCursor.getInt(0);
            recor.tat=mCursor.getString(1);
            recor.rus=mCursor.getString(2);
            recor.ug=mCursor.getInt(3); 
            rrec.add(recor);      
        }  
        
        /////теперь len - кол-во найденных
        int len=mCursor.getCount();

        int cuu=0;
        /////cuu показывает сколько со значением min ищем
        cuu=NUMB-len;
        Log.d("cuu",Integer.toString(cuu));
        
        mCursor.close();
        ////теперь ищутся слова со значением min, и их столько, чтоило обш колво
        sql="select _id,tat,rus,ug from book"+numBase+" where ug="+min+" order by RANDOM() limit "+Integer.toString(cuu);  
        mCursor=db.rawQuery(sql,null);
        
        while (mCursor.moveToNext()){
            Rec recor=new Rec();
            recor.id=mCursor.getInt(0);
            recor.tat=mCursor.getString(1);
            recor.rus=mCursor.getString(2);
            recor.ug=mCursor.getInt(3); 
            rrec.add(recor);      
        }  
        
        mCursor.close();      
        

        return rrec;
    }
  
    
    /////////рандом из базы _id, условие where для sql
    private String ran(){
        String str="_id=";
        int w=0,rr=0;
        boolean br=false;
        int[] s1=new int[NUMB];
        Random rand=new Random();
        
        // Извлекаем один объект
        Cursor maxx=db.rawQuery("select max(_id) from book"+numBase,null);
        maxx.moveToFirst();
        w=maxx.getInt(0);
        
        for (int iter=0;iter<Base.NUMB;iter++){
             br=true;
            while (br){
                rr=rand.nextInt(w-1)+1;    
                
                br=false;
                for (int ii=0;ii<Base.NUMB;ii++){
                    // The retry check scans the whole s1 array; unfilled slots are 0 and can't
                    // match, because rr is never below 1.
                    if (s1[ii]==rr) {br=true;break;}
                }   
            }
            s1[iter]=rr;
            arBlok.add(rr);
            Log.d("base"+Integer.toString(iter),Integer.toString(rr));
            str=str+Integer.toString(rr);
            if (iter+1<Base.NUMB){str+=" or _id=";}
        }
        Log.d("base",str);

    curBlok++;
    return str;
  }

  /**
   * Shuffles every id collected by ran and builds the same OR clause from the first NUMB of them;
   * arBlok must already hold at least NUMB ids, or get throws.
   */
  public String fromAr(){
    String str=("_id=");
    int rr;
    Collections.shuffle(arBlok);
    for (int iter=0; iter<Base.NUMB; iter++){
        rr=arBlok.get(iter);
        str=str+Integer.toString(rr);
        Log.d("arra"+Integer.toString(iter),Integer.toString(rr));
        if (iter+1<Base.NUMB){str+=(" OR _id=");}
    }    
    return str;
  }
    /////////+1 к слову в базе с id
    public void ins(int id){
        db.execSQL("update book"+numBase+" set ug=ug+1 where _id="+id);
    }
    /**
     * Resets a single word's counter, which drops it out of the ug>UG1 lists whenever UG1 is not
     * negative.
     */
    public void ins0(int id){
        db.execSQL("update book"+numBase+" set ug=0 where _id="+id);
    }
    ////////удаление слово из user dictionary
    public void delFromUserDict(int id){
        db.execSQL("delete from book"+numBase+" where _id="+id);
    }
    /////////добавить слово в user dictionary
    public void insToUserDict(String w1, String w2){
        // Word pairs are bound as arguments rather than joined into the SQL, so quotes in user
        // text are kept as typed.
        db.execSQL("insert into book"+numBase+" (tat, rus, ug, loc, id_word) values (? , ? , 0, 0, 0)",
         new Object[]{w1, w2});
    }
    ////////пишем в настроечные таблицы а базе
    public  void ins_conf(int p1, int p2, int p3, int p4, int p44, int p5, int p0){
        
        // The parameter names don't match the columns: p44 is stored in p5, p5 in learn and p0 in
        // base.
        db.execSQL("update conf set p1="+p1+",p2="+p2+",p3="+p3+",p4="+p4+",p5="+p44
            +",learn="+p5+",base="+p0+" where _id=1");
    }

    public void upd_book2_word(int idWord){
        // Marks every row for one dictionary word by id_word, not by _id, so several rows can
        // change at once.
        db.execSQL("update book"+numBase+" set loc=1 where id_word="+idWord);
    }


    ////////считаем слова, у которых ug больше UG1
    
    public int upd_oc(int id, int oc, int ws1){

    String sql="select * from book"+numBase+" where ug>"+UG1;  
        Cursor mCursor=db.rawQuery(sql,null);
        int uu=mCursor.getCount();
        mCursor.close();
        return uu;

    }
    ///////обналяем счетчики их удаляем
    public void clear(){
      db.execSQL("update conf set oc=0,ws=0 where _id=1");
      db.execSQL("update book"+numBase+" set ug=0");
    }
    //////копируем файл базы из assets в default folder
    

  public void createDataBase() throws IOException{ 
        boolean dbExist = checkDataBase();
        Log.d("db","create");
        if(dbExist){Log.d("db","exist");}
        else{ 
            Log.d("db","begin-cop");    
            this.getReadableDatabase(); 
            this.close();
             try { 
             	  copyDataBase();   
            		Log.d("db","yes-cop");    
             } catch (IOException e) { 
             	  throw new Error("Error copying database");   
             }
        }
    }

    /////проверка, что база создалась
    private boolean checkDataBase(){ 
        SQLiteDatabase checkDB = null; 
        try{ 
            String myPath = DB_PATH + DB_NAME;
            // Existence is tested by opening the file read-only; a SQLiteException is swallowed
            // and simply means the file is absent.
            checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY); 
        }catch (SQLiteException e) {  
        }
 
 
        if(checkDB != null){ 
            checkDB.close();}
 
        return checkDB != null ? true : false; 
    }


    ///////////копировать базу

    private void copyDataBase() throws IOException{ 
    	InputStream myInput = cox.getAssets().open(DB_NAME);
      Log.d("assets","assets");   
    	String outFileName = DB_PATH + DB_NAME; 
      OutputStream myOutput = new FileOutputStream(outFileName); 
       byte[] buffer = new byte[1024]; 
       int length; 
       // Copies in 1024-byte chunks until read reports no more bytes.
       while ((length = myInput.read(buffer))>0){ 
       	 myOutput.write(buffer, 0, length); 
       } 
        myOutput.flush(); 
        myOutput.close(); 
        myInput.close(); 
    }



    public void openDataBase() throws SQLException{ 
        String myPath = DB_PATH + DB_NAME; 
        myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY); 
    }

    @Override
    public synchronized void close() { 
        // Also closes the read-only handle opened by openDataBase before the helper's own handles
        // are closed.
        if(myDataBase != null) 
            myDataBase.close(); 
        super.close(); 
    } 
    ///////получаем список слов, которые изучаются, для List
    public ArrayList<Rec> getList(int list)  {
      
        
        
        String sql="select _id,tat,rus, id_word, loc from book"+numBase+" where ug>"+UG1+" order by tat";  
        if (list==1) {sql="select _id,rus,tat, id_word, loc from book"+numBase+" where ug>"+UG1+" order by rus";}
        Cursor mCursor=db.rawQuery(sql,null);
        
        ArrayList<Rec> rrec=new ArrayList<>();
        while (mCursor.moveToNext()){
            Rec recor=new Rec();
            recor.id=mCursor.getInt(0);
            recor.tat=mCursor.getString(1);
            recor.rus=mCursor.getString(2);
            recor.star="*****";
            recor.ins=0;
            recor.id_word=mCursor.getInt(3);
            recor.loc=mCursor.getInt(4);

            rrec.add(recor);      
        }  
        mCursor.close();  
        
        return rrec;
        
    }

    
    ///////получаем список слов для List


    public ArrayList<Rec> getListFromUserDict(int list)  {
      
        
        
        String sql="select _id,tat,rus, id_word, loc from book"+numBase+" order by tat";  
        if (list==1) {sql="select _id,rus,tat, id_word, loc from book"+numBase+" order by rus";}
        Cursor mCursor=db.rawQuery(sql,null);
        
        ArrayList<Rec> rrec=new ArrayList<>();
        while (mCursor.moveToNext()){
            Rec recor=new Rec();
            recor.id=mCursor.getInt(0);
            recor.tat=mCursor.getString(1);
            recor.rus=mCursor.getString(2);
            recor.star="*****";
            recor.ins=0;
            recor.id_word=mCursor.getInt(3);
            recor.loc=mCursor.getInt(4);

            rrec.add(recor);      
        }  
        mCursor.close();  
        
        return rrec;
        
    }

    
    ///////обновляем настройку, что учим
    public void wer_conf(){
      // Flips p5 between 0 and 1: 0 gives 1 and 1 gives 0.
      db.execSQL("update conf set p5=((p5*-1)+1) where _id=1");
    }

}
