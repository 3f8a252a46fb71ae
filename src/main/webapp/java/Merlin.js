// Functions that the wizard pages' generated inputs call and the pages do not define themselves.

// Adds the child whose key is typed in the input Input_ID to the page node at Path.
function AddChild( URL, Path, Input_ID, DataType )
{
   SubmitSet( URL, "A", Path, document.getElementById( Input_ID ), DataType );
}
