<html>
<head><title>Winter Storm Warning</title></head>
<body>
<h3>Winter Storm Warning</h3>
<pre>
...WINTER STORM WARNING IN EFFECT UNTIL 7 PM EST THIS EVENING...
* WHAT...Heavy snow. Total snow accumulations of 8 to 12 inches.
* WHERE...Washington County.
* IMPACTS...Travel could be very difficult.
</pre>
</body>
</html>
