/*
 * Immutable value holder for one schedule entry, set once through the constructor and read through
 * getters. It carries identity, date, order, text, type, time range, display flags and colour.
 */
package t2v.app.life.lifecalendar.com;

public class ScheduleItem {

   int schId;               // 일정 ID
   /**
    * Boxed Long, so the date and the start and end times may be null; unboxing a null one into a
    * long throws NullPointerException.
    */
   Long schDate;            // 일정 날자
   int schNum ;            // 일정 누적순번
   String schName;            // 일정 내용
   String schNoteLabel;        // 일정 대표 명
   int schType;              // 일정 구분(0 depth만 사용, 1:무제한 depth 사용)
   Long schStartTime;        // 일정 시작시간
   Long schEndTime;        // 일정 종료시간
   int remainType;
   int useIndex;            // 일정 색인 사용여부(일간)
   String schColor ;        // 일정 색
   int schColorIndex;          // 일정 색깔 Index
   
   /**
    * Twelve positional arguments with several adjacent ints and Longs; swapping two of the same
    * type compiles without error, so callers must follow this exact order.
    */
   public ScheduleItem(int pSchId ,Long pSchDate, int pSchNum , String pSchName, String pSchNoteLabel, int pSchType, Long pSchStartTime, Long pSchEndTime, int pRemainType, int pUseIndex, String pSchColor, int pSchColorIndex)
   {
      this.schId            = pSchId;
      this.schDate          = pSchDate;
      this.schNum            = pSchNum;
      this.schName          = pSchName;
      this.schNoteLabel          = pSchNoteLabel;
      this.schType          = pSchType;
      this.schStartTime        = pSchStartTime;
      this.schEndTime          = pSchEndTime;
      this.remainType          = pRemainType;
      this.useIndex          = pUseIndex;
      this.schColor            = pSchColor;
      this.schColorIndex      = pSchColorIndex;
   }

   public int getSchId() {
      return schId;
   }

   public Long getSchDate() {
      return schDate;
   }

   public int getSchNum() {
      return schNum;
   }

   public String getSchName() {
      return schName;
   }

   public String getSchNoteLabel() {
      return schNoteLabel;
   }

   public int getSchType() {
      return schType;
   }

   public Long getSchStartTime() {
      return schStartTime;
   }

   public Long getSchEndTime() {
      return schEndTime;
   }

   public int getRemainType() {
      return remainType;
   }
   
   public int getUseIndex() {
      return useIndex;
   }

   /**
    * Colour is stored both as a string and as an index; the class does not keep the two in step,
    * so each caller decides which one to use.
    */
   public String getSchColor() {
      return schColor;
   }
   

   public int getSchColorIndex() {
      return schColorIndex;
   }
   
}
