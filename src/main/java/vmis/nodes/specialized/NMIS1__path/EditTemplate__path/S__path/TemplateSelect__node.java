/*
 * The Edit Template wizard's choice of template: its options name the telephony templates in the
 * order of the TermsNSets list.
 */
package vmis.nodes.specialized.NMIS1__path.EditTemplate__path.S__path;

import java.util.Arrays;

import vmis.VMIS;
import vmis.exceptions.VMISException;
import vmis.nodes.VMISbasenode;

public class TemplateSelect__node extends VMISbasenode
{
   private static final String TEMPLATES = "Services|KSU||TelephonyFeatures|DNs|TermsNSets";

   public TemplateSelect__node( String path )
   {
      super( path );
   }

   /* the path of the chosen template, such as ...|TermsNSets|Set[0] */
   public String getSelectedTemplate( VMIS vmis )
   throws VMISException
   {
      String[] options = vmis.VMIS_GetConfigInfo( path, "NmisDataNode" ).getTokenizedOptions();
      int selected = Arrays.asList( options ).indexOf( vmis.VMIS_GetValue( path, "NmisDataNode" ) );

      return toPathString( vmis.VMIS_GetChildren( TEMPLATES, "GenPageNode" )[selected] );
   }
}
