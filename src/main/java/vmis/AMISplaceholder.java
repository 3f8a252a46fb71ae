package vmis;

import java.util.Arrays;

public class AMISplaceholder
{
   /* a copy of the array with extra_slots more (null) slots at its end */
   public static String[] prepareInObjArray( String[] array, int extra_slots )
   {
      return Arrays.copyOf( array, array.length + extra_slots );
   }
}
